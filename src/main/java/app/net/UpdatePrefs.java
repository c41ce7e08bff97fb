package app.net;

import android.content.Context;

/**
 * 更新检查相关的SharedPreferences读取工具类
 */
public class UpdatePrefs {

    /**
     * 从SharedPreferences读取Long类型的值
     * 
     * @param context 上下文
     * @param key SharedPreferences的key
     * @param defaultValue 默认值，当key不存在时返回此值
     * @return Long类型的值
     */
    public static long readUpdateLong(Context context, String key, long defaultValue) {
        // 从"update_checker_prefs"文件读取
        return context.getSharedPreferences("update_checker_prefs", Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }
}
