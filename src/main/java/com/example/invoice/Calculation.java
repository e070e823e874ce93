package com.example.invoice;

/**
 * Called on a worker thread after logout. Nothing in the app says what it computes, so it does
 * nothing.
 */
public class Calculation {

	/**
	 * Returns at once for every n, including zero and negative values.
	 */
	public static void calculate(int n) {
	}
}
