/*
 * Supplies the widget's collection rows by creating a WidgetViewsFactory from the application
 * context and the request intent.
 */
package com.brariria.worldclock;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return(new WidgetViewsFactory(this.getApplicationContext(),
                                 intent));
  }
}
