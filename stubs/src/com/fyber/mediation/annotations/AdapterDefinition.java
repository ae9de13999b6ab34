// Stand-in for the Fyber SDK's AdapterDefinition annotation (the Fyber SDK is not served).
package com.fyber.mediation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterDefinition {
	String name();

	String version();

	int apiVersion();
}
