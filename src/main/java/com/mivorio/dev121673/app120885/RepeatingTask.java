/*
 * Runs the DelayedAction's callback, then reposts the action's wrapper after delayMillis. Setting
 * callback to null ends the cycle, because nothing is posted again.
 */
package com.mivorio.dev121673.app120885;

final class RepeatingTask
implements Runnable {
   final DelayedAction task;

   RepeatingTask(DelayedAction task) {
      this.task = task;
   }

   @Override
   public final void run() {
      if(this.task.callback != null) {
         this.task.callback.run();
         this.task.handler.postDelayed(this.task.wrapper, this.task.delayMillis);
      }
   }
}
