/*
 * Six outcome values, declared in ordinal order with SUCCESS first.
 */
package app.update;

public enum UpdateResult {
	SUCCESS,
	CANCELED,
	ERROR,
	FILE_ERROR,
	OFFLINE,
	EMERGENCY_SUPPLY
}
