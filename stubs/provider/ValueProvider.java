// Stand-in for Firebase's inject.Provider (provider.ValueProvider): supplies a value on demand.
package provider;

public interface ValueProvider<T> {

    T get();
}
