package y7;

import a8.g;

public interface b_2 {

	/**
	 * Supplies the owner before build(); returns this builder so calls can chain.
	 */
	b_2 a(g owner);

	/** Creates and returns the component. */
	v7.b_2 build();

}
