/*
 * A compound view that inflates a row of three step icons joined by two arrows and marks progress
 * from the custom step attribute. Each milestone up to and including the step index, and each
 * arrow before it, gets its enabled image.
 */
package com.example.invoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StepBar extends LinearLayout {
  private ImageView Step1, Step2, Step3;
  private ImageView[] Milestone;
  private ImageView Arrow1, Arrow2;
  private ImageView[] Way;

  public StepBar(Context context) {
    this(context, null);
  }

  public StepBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.step_bar, this, true);

    Step1 = (ImageView) findViewById(R.id.step1);
    Step2 = (ImageView) findViewById(R.id.step2);
    Step3 = (ImageView) findViewById(R.id.step3);
    Milestone = new ImageView[] { Step1, Step2, Step3 };
    Arrow1 = (ImageView) findViewById(R.id.arrow1);
    Arrow2 = (ImageView) findViewById(R.id.arrow2);
    Way = new ImageView[] { Arrow1, Arrow2 };

    // 设置进程条颜色
    if (!isInEditMode()) {
      TypedArray Attr = context.obtainStyledAttributes(attrs, R.styleable.StepBar, 0, 0);

      // 当前步骤
      int step = Attr.getInt(R.styleable.StepBar_step, 0);

      Attr.recycle();

      // With step 1, Step1 and Step2 light and only Arrow1 changes. The default 0 lights Step1
      // alone, a negative value changes nothing, and a value above 2 indexes past the
      // three-element array.
      for (int index = 0; index <= step; index++) {
        Milestone[index].setImageResource(android.R.drawable.presence_online);
      }

      for (int index = 0; index <= step - 1; index++) {
        Way[index].setImageResource(R.drawable.right_enable_2);
      }
    }
  }

}
