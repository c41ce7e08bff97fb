package app.base;

import com.dev.fireengine.common.MyActivity;
import com.hjq.base.BaseFragment;

/**
 * 首页各页的 Fragment 基类，宿主是带标题栏的 MyActivity（标题由宿主的标题栏显示）
 */
public abstract class TitleBarFragment<A extends MyActivity> extends BaseFragment<A> {
}
