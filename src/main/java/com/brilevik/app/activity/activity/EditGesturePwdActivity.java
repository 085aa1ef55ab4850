/*
 * Checks the current gesture password before allowing a new one. Until the old pattern matches,
 * each drawing is checked and any mismatch is flagged. After that, drawings go to the parent's
 * choose-and-confirm steps.
 */
package com.brilevik.app.activity.activity;

import android.os.Bundle;

import com.brilevik.app.base.BaseApp;
import com.brilevik.app.view.LockPatternView;

import java.util.List;

/**
 * 修改手势密码: the current pattern first, then the new one twice as in CreateGesturePwdActivity.
 */
public class EditGesturePwdActivity extends CreateGesturePwdActivity {

    /**
     * Set once the old pattern has matched, and never reset, so later drawings all go to the
     * parent.
     */
    private boolean isOldChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Can be set after super.onCreate because the flag is read only when the new pattern is
        // saved. As a result, editing never opens MainFrame.
        isNeedIntent = false;
    }

    @Override
    protected String firstHint() {
        return "请绘制原手势密码";
    }

    @Override
    protected void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (isOldChecked) {
            super.onPatternDrawn(pattern);
        } else if (BaseApp.mApp.getLockPatternUtils().checkPattern(pattern)) {
            isOldChecked = true;
            mLockPatternView.clearPattern();
            showHint("请绘制新的手势密码", false);
        } else {
            wrong("原手势密码错误，请重新绘制");
        }
    }
}
