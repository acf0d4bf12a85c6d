/*
 * Shows two agreement panels, one above the other, on a screen laid out for 720x1280 and scaled to
 * the display. Each panel has scrolling text read from an XML raw resource and a toggle box under
 * it. onCreate first computes the scale, then builds every view through createLayoutParams and
 * fills both texts with loadAgreeText. The two touch listeners share the topChecked and
 * bottomChecked flags, and the screen finishes with RESULT_OK when a box is released while both
 * flags are set. onDestroy drops the view references.
 */
package com.evvolia.jp.gunbird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AgreeActivity extends Activity {
   public ImageButton bottomCheckBox;
   public ImageView bottomBackground;
   public TextView bottomText;
   public ScrollView bottomScroll;
   /**
    * Check state of the lower box, 0 or 1, flipped by 1 - value on each press.
    */
   public int bottomChecked;
   public ImageButton topCheckBox;
   public ImageView topBackground;
   public TextView topText;
   public ScrollView topScroll;
   /**
    * Same 0/1 flag for the upper box; both flags must be 1 for the screen to close.
    */
   public int topChecked;
   /**
    * Ratios of the real display size to 720x1280, set by updateScale and read by
    * createLayoutParams.
    */
   public float scaleX;
   public float scaleY;

   /**
    * Must run before any createLayoutParams call; until then both scales are 0 and every view
    * would get zero size and position. Example: a 1080x1920 display gives scaleX = 1080/720 = 1.5
    * and scaleY = 1920/1280 = 1.5.
    */
   public final void updateScale() {
      Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      this.scaleX = display.getWidth() / 720.0F;
      this.scaleY = display.getHeight() / 1280.0F;
   }

   /**
    * Returns the texts of the entries keyed agree_cotent_index through agree_cotent_lastIndex,
    * each followed by a newline, or null if opening or parsing fails. The parser only moves
    * forward, so entries must appear in the file in index order; if a key is not found, the loop
    * runs to END_DOCUMENT and returns what was collected so far.
    */
   public String loadAgreeText(int index, int lastIndex) {
      String result = "";
      // 0: looking for the key, 1: key found, waiting for the string tag, 2: reading the text
      int state = 0;

      try (InputStream stream = this.getResources().openRawResource(R.raw.agree_k)) {
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         XmlPullParser parser = factory.newPullParser();
         parser.setInput(stream, "UTF-8");

         String key = "agree_cotent_" + index;
         while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // getText is null for start and end tags, so the key can only match element content;
            // the next start tag named string then marks the text to keep.
            String text = parser.getText();
            if (key.equals(text)) {
               state = 1;
            } else if (state == 1) {
               String name = parser.getName();
               if (name != null && name.equals("string")) {
                  state = 2;
               }
            } else if (state == 2) {
               // In state 2 the event right after the string start tag is taken as the entry's
               // text.
               result = result + text;
               result = result + "\n";
               ++index;
               // Example: loadAgreeText(100, 121) appends entries 100 to 121, which is 22 lines,
               // and returns as soon as index becomes 122.
               if (index > lastIndex) {
                  return result;
               }

               key = "agree_cotent_" + index;
               state = 0;
            }
         }

         return result;
      } catch (Exception e) {
         return null;
      }
   }

   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.topChecked = 0;
      this.bottomChecked = 0;
      this.updateScale();
      // Layout in the 720x1280 frame: the upper panel spans y 0 to 480 with its box at y 508 to
      // 612, and the lower panel spans y 640 to 1120 with its box at y 1148 to 1252; each text
      // area is inset 16 from its panel.
      AbsoluteLayout layout = new AbsoluteLayout(this);
      layout.setBackgroundColor(Color.rgb(43, 139, 181));
      this.setContentView(layout);
      this.topBackground = new ImageView(this);
      this.topBackground.setImageResource(R.drawable.popup);
      this.topBackground.setScaleType(ImageView.ScaleType.FIT_XY);
      AbsoluteLayout.LayoutParams params = this.createLayoutParams(0, 0, 720, 480);
      this.topBackground.setLayoutParams(params);
      layout.addView(this.topBackground);
      this.topScroll = new ScrollView(this);
      params = this.createLayoutParams(16, 16, 688, 448);
      this.topScroll.setLayoutParams(params);
      this.topScroll.setVerticalScrollBarEnabled(false);
      this.topText = new TextView(this);
      this.topText.setTextColor(Color.rgb(0, 0, 0));
      this.topText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
      params = this.createLayoutParams(16, 16, 688, 448);
      this.topText.setLayoutParams(params);
      this.topScroll.addView(this.topText);
      layout.addView(this.topScroll);
      this.topCheckBox = new ImageButton(this);
      this.topCheckBox.setBackgroundResource(R.drawable.notice_check_00);
      params = this.createLayoutParams(106, 508, 507, 104);
      this.topCheckBox.setLayoutParams(params);
      this.topCheckBox.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View view, MotionEvent event) {
            // Each press toggles the box and its image.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               AgreeActivity.this.topChecked = 1 - AgreeActivity.this.topChecked;
               if (AgreeActivity.this.topChecked == 1) {
                  view.setBackgroundResource(R.drawable.notice_check_01);
               } else {
                  view.setBackgroundResource(R.drawable.notice_check_00);
               }
            } else if (event.getAction() == MotionEvent.ACTION_UP && AgreeActivity.this.topChecked == 1 && AgreeActivity.this.bottomChecked == 1) {
               // Reached on ACTION_UP only when both boxes are checked, so releasing the last box
               // checked closes the screen.
               AgreeActivity.this.setResult(RESULT_OK, new Intent());
               // The caller gets RESULT_OK only here; leaving the screen any other way keeps the
               // Activity default of RESULT_CANCELED.
               AgreeActivity.this.finish();
            }

            // Returning false lets the ImageButton's own touch handling run; the button is
            // clickable, so it still takes the gesture and this listener also receives ACTION_UP.
            return false;
         }
      });
      layout.addView(this.topCheckBox);
      this.bottomBackground = new ImageView(this);
      this.bottomBackground.setImageResource(R.drawable.popup);
      this.bottomBackground.setScaleType(ImageView.ScaleType.FIT_XY);
      params = this.createLayoutParams(0, 640, 720, 480);
      this.bottomBackground.setLayoutParams(params);
      layout.addView(this.bottomBackground);
      this.bottomScroll = new ScrollView(this);
      params = this.createLayoutParams(16, 656, 688, 448);
      this.bottomScroll.setLayoutParams(params);
      this.bottomScroll.setVerticalScrollBarEnabled(false);
      this.bottomText = new TextView(this);
      this.bottomText.setTextColor(Color.rgb(0, 0, 0));
      this.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
      params = this.createLayoutParams(16, 656, 688, 448);
      this.bottomText.setLayoutParams(params);
      this.bottomScroll.addView(this.bottomText);
      layout.addView(this.bottomScroll);
      this.bottomCheckBox = new ImageButton(this);
      this.bottomCheckBox.setBackgroundResource(R.drawable.notice_check_00);
      params = this.createLayoutParams(106, 1148, 507, 104);
      this.bottomCheckBox.setLayoutParams(params);
      this.bottomCheckBox.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View view, MotionEvent event) {
            // Mirrors the upper box's listener using bottomChecked, so whichever box is released
            // after both are set closes the screen.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               AgreeActivity.this.bottomChecked = 1 - AgreeActivity.this.bottomChecked;
               if (AgreeActivity.this.bottomChecked == 1) {
                  view.setBackgroundResource(R.drawable.notice_check_01);
               } else {
                  view.setBackgroundResource(R.drawable.notice_check_00);
               }
            } else if (event.getAction() == MotionEvent.ACTION_UP && AgreeActivity.this.topChecked == 1 && AgreeActivity.this.bottomChecked == 1) {
               AgreeActivity.this.setResult(RESULT_OK, new Intent());
               AgreeActivity.this.finish();
            }

            return false;
         }
      });
      layout.addView(this.bottomCheckBox);
      // The upper panel shows entries 0 to 73 and the lower panel entries 100 to 121; a null
      // result from a failed parse leaves the TextView empty.
      this.topText.setText(this.loadAgreeText(0, 73));
      this.bottomText.setText(this.loadAgreeText(100, 121));
   }

   /**
    * Clears drawables, text and scroll children, then drops each view reference; the null checks
    * let this run even if the views were never built.
    */
   public void onDestroy() {
      super.onDestroy();
      if (this.bottomCheckBox != null) {
         this.bottomCheckBox.setImageDrawable(null);
         this.bottomCheckBox = null;
      }

      if (this.bottomBackground != null) {
         this.bottomBackground.setImageDrawable(null);
         this.bottomBackground = null;
      }

      if (this.bottomText != null) {
         this.bottomText.setText(null);
         this.bottomText = null;
      }

      if (this.bottomScroll != null) {
         this.bottomScroll.removeAllViews();
         this.bottomScroll.removeAllViewsInLayout();
         this.bottomScroll = null;
      }

      if (this.topCheckBox != null) {
         this.topCheckBox.setImageDrawable(null);
         this.topCheckBox = null;
      }

      if (this.topBackground != null) {
         this.topBackground.setImageDrawable(null);
         this.topBackground = null;
      }

      if (this.topText != null) {
         this.topText.setText(null);
         this.topText = null;
      }

      if (this.topScroll != null) {
         this.topScroll.removeAllViews();
         this.topScroll.removeAllViewsInLayout();
         this.topScroll = null;
      }

   }

   // Positions are given for a 720x1280 screen and scaled to the real display.
   public final AbsoluteLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
      // AbsoluteLayout.LayoutParams takes width, height, x, y, so the arguments are reordered, and
      // each value is truncated to int after scaling. Example at scale 1.5: (106, 508, 507, 104)
      // becomes x 159, y 762, width 760 (from 760.5) and height 156.
      return new AbsoluteLayout.LayoutParams((int)(width * this.scaleX), (int)(height * this.scaleY), (int)(x * this.scaleX), (int)(y * this.scaleY));
   }
}
