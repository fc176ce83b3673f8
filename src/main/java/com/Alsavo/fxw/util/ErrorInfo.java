/*
 * Maps integer error codes to message strings in a static table filled once at class load.
 */
package com.Alsavo.fxw.util;

import java.util.HashMap;
import java.util.Map;

public class ErrorInfo {
    private static Map<Integer, String> list=new HashMap<>();
    static {
        list.put(-1,"");
        list.put(1,"");
        list.put(2,"");
        list.put(3,"");
        list.put(4,"");
        list.put(6,"");
        list.put(7,"");
        list.put(10,"");
        list.put(11,"");
        list.put(12,"");
        list.put(13,"");
        list.put(14,"");
        list.put(15,"");
        list.put(16,"");
        list.put(17,"");
        list.put(18,"");
        list.put(19,"");
    }
    /**
     * Codes not put in the table, such as 0, 5 or 8, return null rather than a message.
     */
    public static String getError(int id){
        return list.get(id);
    }
}
