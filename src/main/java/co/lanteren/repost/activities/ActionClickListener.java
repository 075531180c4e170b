/*
 * Adapts a Kotlin no-argument function to a View click listener: each click invokes the stored
 * function, and a null function makes clicks do nothing.
 */
package co.lanteren.repost.activities;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
  public final Function0 action;
  @Override
  public final void onClick(View view) {
    Function0 action = this.action;
    if (action != null) {
      action.invoke();
    }

  }


  public ActionClickListener(Function0 action) {
    this.action = action;
  }

}
