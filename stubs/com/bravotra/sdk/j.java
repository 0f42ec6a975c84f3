/*
 * Stand-in for the BravoTra SDK's banner listener: b() ad received, a() no ad, c() failed.
 */
package com.bravotra.sdk;

public interface j {
	void a();

	void b();

	void c();
}
