/*
 * Activity whose whole content is a SafeLayout filling the screen, holding one animated image in
 * its top-left corner. The image is sized from a 123 by 128 design size through Utility's scaling
 * helpers. The frame animation starts as soon as the view is built, and any click on the layout
 * switches it between running and stopped.
 */
package taltemex.cont.tayo_play;

import Utill.SafeLayout;
import Utill.Utility;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SubActivity extends AppCompatActivity {

    SafeLayout safeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the getXByScreenSize and getYByScreenSize calls below, in the same order as
        // in MainActivity.
        Utility.init(this);
        Utility.setDisplay();

        safeLayout = new SafeLayout(this);

        FrameLayout.LayoutParams layoutParams
                = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        safeLayout.setLayoutParams(layoutParams);
        setContentView(safeLayout);

        ImageView imageView = new ImageView(this);


        FrameLayout.LayoutParams imglayoutParams = new FrameLayout.LayoutParams(Utility.getXByScreenSize(123),
                                                                                Utility.getYByScreenSize(128));
        imglayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        imageView.setLayoutParams(imglayoutParams);

        imageView.setImageResource(R.drawable.kakaokidsbtnani);
        // The cast works only if the drawable resource is an animation list. The final reference
        // is captured by the click listener below.
        final AnimationDrawable ai
                = (AnimationDrawable)imageView.getDrawable();
        ai.start();

        safeLayout.addView(imageView);


        // The listener sits on the whole layout, so a click anywhere on the screen, not just on
        // the image, switches the animation.
        safeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ai.isRunning()) ai.stop();
                else ai.start();
            }
        });
    }
}
