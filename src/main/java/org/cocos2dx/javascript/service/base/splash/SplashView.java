/*
 * A BaseView that fills its parent and uses an image read from the app's assets as its background.
 * The image is decoded once, in the constructor.
 */
package org.cocos2dx.javascript.service.base.splash;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.javascript.libs.ui.BaseView;

public class SplashView extends BaseView {

    private Context mContext;

    public SplashView(Context context) {
        super(context);
        mContext = context;
        // This runs after mContext is set, because initLayout reads it to get the resources.
        initLayout();
    }

    private void initLayout() {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // If the asset cannot be read, the bitmap passed here is null.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(),
                getImageFromAssetsFile("daxiang/drawable/screenBg.png"));
        setBackground(bitmapDrawable);
    }

    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap bitmap = null;
        AssetManager am = getResources().getAssets();

        try {
            InputStream is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed only when open succeeded. An IOException is logged and the
            // method returns null.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
