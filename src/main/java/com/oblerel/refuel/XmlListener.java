/*
 * Callback that XmlThread invokes with each finished route's XmlEvent.
 */
package com.oblerel.refuel;

import java.util.EventListener;

public interface XmlListener extends EventListener {
	void xmlResult(XmlEvent evt);
}
