/*
 * Supplies the child views a ViewSwitcher asks for; each child is a new ImageView created with the
 * given GameDetailActivity as its context.
 */
package com.dornenor.feature.speed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public final class ImageViewFactory implements ViewSwitcher.ViewFactory {
   public final GameDetailActivity activity;

   public ImageViewFactory(GameDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final View makeView() {
      ImageView img = new ImageView(this.activity);
      // -1 is MATCH_PARENT for both width and height, so each image fills the switcher's frame,
      // and FIT_CENTER then scales it whole without cropping.
      img.setLayoutParams(
         new FrameLayout.LayoutParams(
            -1, -1
         )
      );
      img.setScaleType(ImageView.ScaleType.FIT_CENTER);
      return img;
   }
}
