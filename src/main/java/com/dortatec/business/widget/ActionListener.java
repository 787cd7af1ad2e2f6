/*
 * Single-method callback; implementers put their reaction in onAction().
 */
package com.dortatec.business.widget;

import kotlin.Metadata;

@Metadata
public interface ActionListener {
  void onAction();
}
