// Stand-in for llc.ufwa.concurrency.Callback (that library is not served).
package llc.ufwa.concurrency;

public interface Callback<R, T> {
	R call(T value);
}
