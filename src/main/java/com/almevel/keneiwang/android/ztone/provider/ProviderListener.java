/*
 * Callbacks that ProviderConnector invokes around one background load and its result.
 */
package com.almevel.keneiwang.android.ztone.provider;

public interface ProviderListener<T> {
	void prepare();
	T loading(Object... params);
	void process(int progress);
	void render(T obj);
	void error(String message);
}
