/*
 * Shows a full-width dialog with an animated image loaded through Fresco and a close icon. Callers
 * must call Builder first, because it inflates the layout and binds the views; then setGifUrl and
 * setOnClickListener, then show. onCreate runs on the first show and, once the image view exists,
 * sets its side margins based on screen orientation. Tapping outside the dialog, on the content or
 * on the close icon dismisses it.
 */
package com.garsavik.foundation.promote;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsavik.foundation.R;
import com.garsavik.foundation.util.fresco.FrescoUtils;

import java.io.File;

public class GifDialog extends Dialog{

    private SimpleDraweeView gifImageView;
    private ImageView closeImageView;

    public GifDialog(Activity activity) {
        super(activity, R.style.GifDialogTheme);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int width = display.getWidth();
        int height = display.getHeight();
        // Only the width is forced to the display width; the height stays as the theme sets it.
        layoutParams.width = width;

        window.setAttributes(layoutParams);

        // gifImageView is set only in Builder, so without that call the margins are skipped.
        if(gifImageView != null){
            RelativeLayout.LayoutParams gifParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each side margin is 10% of the width in portrait and 20% in landscape; for example,
            // a 1080-pixel-wide portrait screen gives 108 pixels on each side.
            double rate = 0.1;
            if(width > height){
                rate = 0.2;
            }
            gifParams.leftMargin = (int)(width * rate);
            gifParams.rightMargin = (int)(width * rate);
            gifImageView.setLayoutParams(gifParams);
        }
    }

    public GifDialog Builder(){
        View contentView = View.inflate(getContext(), R.layout.dialog_gif, null);
        gifImageView = (SimpleDraweeView)contentView.findViewById(R.id.gif_imageview);
        closeImageView = (ImageView)contentView.findViewById(R.id.close);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        // Taps on the content area outside the image and close icon also dismiss the dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                dismiss();
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return this;
    }

    public GifDialog setGifUrl(File gifFile){
        FrescoUtils.setController(gifImageView, gifFile);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Must follow Builder, since gifImageView is null until then. The click dismisses first, then
     * forwards the view to the given listener.
     */
    public GifDialog setOnClickListener(final View.OnClickListener onClickListener ){
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dismiss();
                onClickListener.onClick(view);
            }
        });
        return this;
    }
}
