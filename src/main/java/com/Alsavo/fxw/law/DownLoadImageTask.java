package com.Alsavo.fxw.law;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.Alsavo.fxw.model.LawModel2;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//AsyncTask<参数, 进度, 结果>
public class DownLoadImageTask extends AsyncTask<String, Void, Drawable>{
	List<Map<String, String>> list_map;
	List<LawModel2> list;
	List<Drawable> drawables = new ArrayList<Drawable>();
	
	/**
	 * setList must be called before execute. onPostExecute appends to list, which has no default
	 * value.
	 */
	public DownLoadImageTask(List<Map<String, String>> list_map) {
		this.list_map = list_map;
	}
	
	public List<LawModel2> getList() {
		return list;
	}

	public void setList(List<LawModel2> list) {
		this.list = list;
	}

	//后台操作，获取网络图片
	@Override
    protected Drawable doInBackground(String... params) {
            //params[0]代表连接的url; each row's d_pic is fetched here too, off the main thread, in the
            // order of list_map.
            for (Map<String,String> temp :list_map) {
                    drawables.add(loadImageFromNetwork(temp.get("d_pic")));
            }
            return loadImageFromNetwork(params[0]);
    }
	 
	//更新UI
    @Override
    protected void onPostExecute(Drawable result) {
    	// The image of params[0] is not used. Each row gets its d_pic fetched in doInBackground,
    	// in the order of list_map.
    	for (Map<String,String> temp :list_map) {
    		Drawable drawable = drawables.remove(0);
    		list.add(new LawModel2(temp.get("p_id"), temp.get("pic"), drawable, temp.get("name"), temp.get("city_id"),
    				temp.get("province_id"), temp.get("district_id"), temp.get("wechat"), temp.get("qq"),
    				temp.get("tel"), temp.get("province_name"), temp.get("city_name"), temp.get("district_name"),
    				temp.get("z_name")));
    	}
    }
	 
    /**
     * Returns null on any failure, including a null or malformed URL, and logs the message.
     */
    private Drawable loadImageFromNetwork(String imageUrl)
    {
             Drawable drawable = null;
             try (InputStream in = new URL(imageUrl).openStream()) {
                     drawable = Drawable.createFromStream(in, null);
             } catch (Exception e) {
                     Log.d("skythinking", String.valueOf(e.getMessage()));
             }
             return drawable;
    }
}
