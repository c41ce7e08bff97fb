/*
 * Receives JPush results for tag, tag-check, alias and mobile-number operations through one
 * eagerly created singleton and turns each into one log line. Every public callback passes a
 * Chinese operation label and the message to dispatch. dispatch builds a line with the sequence
 * number and alias, logging it at info level when errorCode is 0 and at warning level with the
 * code otherwise.
 */
package tagalias;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import log.Logger;

/**
 * 极光标签、别名、手机号操作结果的分发。PushMessageReceiver 把每个结果先交到这里：
 * 成功记一条日志，失败（errorCode 不为 0，例如登录后 setAlias 没设上，按别名的推送就收不到）记一条警告。
 */
public class PushCallbackDispatcher {
    private static final String TAG = "PushCallbackDispatcher";
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final PushCallbackDispatcher INSTANCE = new PushCallbackDispatcher();

    private PushCallbackDispatcher() {
    }

    public static PushCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        dispatch("标签", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        dispatch("查询标签", jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        dispatch("别名", jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        dispatch("手机号", jPushMessage);
    }

    private void dispatch(String operation, JPushMessage message) {
        // The alias is printed for every operation type, including tag and mobile-number results.
        String text = operation + "操作，sequence=" + message.getSequence() + "，alias=" + message.getAlias();
        if (message.getErrorCode() == 0) {
            Logger.info(TAG, text + " 成功");
        } else {
            Logger.warn(TAG, text + " 失败，errorCode=" + message.getErrorCode());
        }
    }
}
