/*
 * Stores a cr delegate after passing it to c.a; the three nested classes have no members.
 */
package com.google.firebase.a;

import com.google.android.gms.internal.cr;

public final class a {
	private final cr a;

	public a(cr delegate) {
		com.google.android.gms.common.internal.c.a(delegate);
		this.a = delegate;
	}

	public static class c {

	}

	public static class b {

	}

	public static class a_2 {
	}
}
