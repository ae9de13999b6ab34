// Stand-in for the Fyber SDK's ConfigKey annotation (the Fyber SDK is not served).
package com.fyber.mediation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConfigKey {
	String name();
}
