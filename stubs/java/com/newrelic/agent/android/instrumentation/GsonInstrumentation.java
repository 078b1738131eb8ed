// Stand-in for the New Relic agent (not served by the registry): passes the call through.
package com.newrelic.agent.android.instrumentation;

import com.google.gson.Gson;

public class GsonInstrumentation {
  public static String toJson(Gson gson, Object src) {
    return gson.toJson(src);
  }
}
