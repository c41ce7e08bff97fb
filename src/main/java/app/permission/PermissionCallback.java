package app.permission;

/**
 * 权限请求回调
 */
public interface PermissionCallback {
    
    /**
     * 权限被授予
     * @param requestCode 请求码
     * @param permissions 被授予的权限列表
     */
    void onPermissionGranted(int requestCode, String[] permissions);
    
    /**
     * 权限被拒绝
     * @param requestCode 请求码
     * @param permissions 被拒绝的权限列表
     * @param isPermanentlyDenied 是否被永久拒绝
     */
    void onPermissionDenied(int requestCode, String[] permissions, boolean isPermanentlyDenied);
}
