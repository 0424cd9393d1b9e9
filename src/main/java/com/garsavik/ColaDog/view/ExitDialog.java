/*
 * Shows a centred, frameless confirmation dialog whose confirm button ends the owning activity and
 * then the whole process, while the cancel button or a tap on the content's empty area only
 * dismisses it. The constructor inflates the layout and wires the buttons through Builder, so the
 * views exist before onCreate runs on first show. onCreate then stretches the window to the screen
 * width and sizes the background panel from the screen size.
 */
package com.garsavik.ColaDog.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsavik.ColaDog.R;
import com.umeng.analytics.MobclickAgent;

public class ExitDialog extends Dialog {

    private Button mSureBtn, mCancelBtn;
    private LinearLayout mLinearLayout;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        Display d = getWindow().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams attr = getWindow().getAttributes();

        int screenWidth = d.getWidth();
        int screenHeight = d.getHeight();

        // The window spans the full display width; the side margins come from the panel padding
        // below, not from the window.
        attr.width = screenWidth;
        getWindow().setAttributes(attr);

        if (mLinearLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            int parentWidth = screenWidth;
            int parentHeight;

            int padding;
            // Landscape leaves 30% of the width as margin on each side and portrait leaves 10%.
            // For example, a portrait width of 1080 gives a padding of 108 and a panel width of
            // 864.
            if (screenWidth > screenHeight) {
                padding = (int) (parentWidth * 0.3);
            } else {
                padding = (int) (parentWidth * 0.1);
            }

            parentWidth -= 2 * padding;
            // Keeps the panel at an 807:646 width-to-height ratio, with integer division
            // truncating. A panel width of 864 gives a height of 691, and a landscape width of
            // 1920 gives a panel of 768 by 614.
            parentHeight = parentWidth * 646 / 807;

            params.width = parentWidth;
            params.height = parentHeight;

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            mLinearLayout.setLayoutParams(params);
        }
    }

    public ExitDialog(@NonNull Activity context) {
        super(context, R.style.NoFrameDialogTheme);
        this.mActivity = context;
        setOwnerActivity(context);
        Builder();
    }


    /**
     * Must run from the constructor: onCreate reads mLinearLayout and skips the resizing if the
     * background view was not found.
     */
    private void Builder() {
        View view = View.inflate(getContext(), R.layout.dialog_exit_layout, null);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.background);
        mSureBtn = (Button) view.findViewById(R.id.sure);
        mCancelBtn = (Button) view.findViewById(R.id.cancel);
        setContentView(view);

        setCanceledOnTouchOutside(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // Child buttons take their own clicks, so this dismiss listener on the root only fires for
        // taps on the root's uncovered area.
        view.setOnClickListener(listener);

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished and the analytics agent is told the process is ending
                // before System.exit, because nothing after exit runs.
                mActivity.finish();
                MobclickAgent.onKillProcess(mActivity);
                try{
                    System.exit(0);
                }catch (Exception e)
                {

                }
            }
        });
        // Cancel reuses the root's listener, so it only dismisses the dialog.
        mCancelBtn.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
    }
}
