/*
 * Shows a full-screen splash banner for a set time and reports how it ended. onCreate reads the
 * duration, banner index, place id and image path from the intent extras and schedules an
 * automatic close. showBanner then loads the image and wires up the close button and banner taps.
 * The timer and both taps go through finishWithResult, which records a code. onDestroy cancels
 * pending closes, frees the bitmaps and posts a BannerClosedEvent with that code, the place id and
 * the index.
 */
package de.elmenex.module.android.bannerengine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat.Type;

import bannerresources.BannerDimensions;
import bannerresources.BannerIds;
import bannerresources.BannerLayouts;

import events.BannerClosedEvent;

import imaging.BannerImageLoader;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends AppCompatActivity {
   private ImageView bannerView;
   private ImageView topImage;
   private ImageView bottomImage;
   private String imagePath;
   /**
    * 0 for the timer or the close button, 1 for a banner tap. It stays 0 if the activity ends any
    * other way, because only finishWithResult sets it.
    */
   private int resultCode;
   /**
    * Created in onCreate on the main thread's looper. Both taps and onDestroy clear its pending
    * close.
    */
   private Handler handler;
   private int bannerIndex;
   private String placeId;

   // Frees the bitmaps of all image views; failures are ignored
   private void recycleImages() {
      // Each view has its own try, so a null or non-bitmap drawable skips only that view, and that
      // view keeps its drawable.
      try {
         Drawable drawable = bannerView.getDrawable();
         Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
         bitmap.recycle();
         bannerView.setImageDrawable(null);
      } catch (Exception ignored) {
      }

      try {
         Drawable drawable = topImage.getDrawable();
         Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
         bitmap.recycle();
         topImage.setImageDrawable(null);
      } catch (Exception ignored) {
      }

      try {
         Drawable drawable = bottomImage.getDrawable();
         Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
         bitmap.recycle();
         bottomImage.setImageDrawable(null);
      } catch (Exception ignored) {
      }
   }

   private void showBanner() {
      // Reads imagePath, so this must run after onCreate has read the extras.
      Bitmap bitmap = BannerImageLoader.loadBitmap(this, imagePath, false);
      bannerView.setImageBitmap(bitmap);
      bannerView.setScaleType(ScaleType.FIT_CENTER);
      View left = findViewById(BannerIds.closeButton);
      left.setVisibility(View.VISIBLE);
      left.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Cancelling the timed close first means only this tap decides the recorded code.
            handler.removeCallbacksAndMessages(null);
            finishWithResult(0);
         }
      });
      bannerView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            handler.removeCallbacksAndMessages(null);
            finishWithResult(1);
         }
      });
   }

   /**
    * Only records the code for the event posted in onDestroy; it does not call setResult.
    */
   public void finishWithResult(int resultCode) {
      this.resultCode = resultCode;
      super.finish();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(BannerLayouts.splash);
      this.bannerView = this.findViewById(BannerIds.bannerImage);
      this.topImage = this.findViewById(BannerIds.topImage);
      this.bottomImage = this.findViewById(BannerIds.bottomImage);
      final View left = this.findViewById(BannerIds.closeButton);
      // getDimension returns pixels as a float, and the cast drops the fraction, so 56.7 becomes
      // 56.
      final int topBarHeight = (int)this.getResources().getDimension(BannerDimensions.topBarHeight);
      // Keep the images and the close button clear of the system bars
      ViewCompat.setOnApplyWindowInsetsListener(
         this.bannerView,
         (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(Type.systemBars());
            this.topImage.setPadding(0, insets.top, 0, 0);
            this.bottomImage.setPadding(0, 0, 0, insets.bottom);
            MarginLayoutParams p = (MarginLayoutParams)left.getLayoutParams();
            // Example: a 24 px status bar and a 56 px bar height put the button's top margin at 80
            // px.
            p.topMargin = insets.top + topBarHeight;
            left.setLayoutParams(p);
            return windowInsets;
         }
      );
      // The intent must carry extras; otherwise getExtras returns null and the next line throws. A
      // missing duration reads as 0.
      Bundle extras = this.getIntent().getExtras();
      long duration = extras.getLong("SplashBannerDuration");
      this.bannerIndex = extras.getInt("SplashBannerIndex");
      this.placeId = extras.getString("SplashBannerPlaceId");
      this.imagePath = extras.getString("SplashBannerImagePath");
      this.handler = new Handler();
      // Close the splash automatically after the configured duration
      this.handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            SplashActivity.this.setResult(0, null);
            SplashActivity.this.finishWithResult(0);
         }
      }, duration);
      this.showBanner();
   }

   public void onDestroy() {
      // Clearing callbacks first stops a queued close from running during teardown. The event is
      // posted after super.onDestroy with whatever code was recorded.
      this.handler.removeCallbacksAndMessages(null);
      this.recycleImages();
      Runtime.getRuntime().gc();
      super.onDestroy();
      EventBus.getDefault().post(new BannerClosedEvent(this.resultCode, this.placeId, this.bannerIndex));
   }
}
