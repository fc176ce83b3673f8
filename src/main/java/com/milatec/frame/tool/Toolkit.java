/*
 * Lazily loads config.properties from the class path on first use and answers key lookups from
 * that cached set.
 */
package com.milatec.frame.tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Toolkit {

    private static Properties properties;

    /** 读取类路径下 config.properties 的设置 */
    public static synchronized String getConfigProperties(String key) {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = Toolkit.class.getClassLoader().getResourceAsStream("config.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Assigned only after a full load, so a failed load leaves the cache null and the next
            // call tries again; a missing key returns null.
            properties = loaded;
        }
        return properties.getProperty(key);
    }
}
