/*
 * Supplies one shared two-argument callback, built once in the static initializer, that ignores
 * the success flag and JSON response and returns Unit; RateActivity passes it to purchaseGift.
 */
package co.lanteren.repost.activities;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class RateEventCallback extends Lambda<Unit> implements Function2<Boolean, JSONObject, Unit> {
  public static final RateEventCallback INSTANCE;

  public RateEventCallback() {
    super(2);
  }

  @Override
  public Unit invoke(Boolean success, JSONObject response) {
    return Unit.INSTANCE;
  }

  static {
    RateEventCallback instance = new RateEventCallback();
    INSTANCE = instance;
  }
}
