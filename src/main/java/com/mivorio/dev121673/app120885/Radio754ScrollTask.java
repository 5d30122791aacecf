/*
 * Scrolls the given ScrollView to the screen's saved scrollY, which is read when the task runs,
 * not when it is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio754ScrollTask implements Runnable
{
  Radio754ScrollTask(Radio754 r, ScrollView s)
  {
    this.radio = r;
    this.scrollView = s;
  }

  final Radio754 radio;
  final ScrollView scrollView;


  @Override
  public final void run()
  {
    this.scrollView.scrollTo(0, this.radio.scrollY);
  }
}
