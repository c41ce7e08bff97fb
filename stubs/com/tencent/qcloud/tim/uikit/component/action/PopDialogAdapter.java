/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter: the list of
 * a long-press dialog, the same rows as PopMenuAdapter (its actions have no icon).
 */
package com.tencent.qcloud.tim.uikit.component.action;

public class PopDialogAdapter extends PopMenuAdapter {
}
