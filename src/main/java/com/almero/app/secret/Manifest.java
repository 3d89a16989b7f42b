/*
 * Holds one permission name string as a constant, nested under a permission class.
 */
package com.almero.app.secret;

public final class Manifest {
	public static final class permission {

		public static final String SECURITY = "com.crucialtec.btp.SECURITY";

	}
}
