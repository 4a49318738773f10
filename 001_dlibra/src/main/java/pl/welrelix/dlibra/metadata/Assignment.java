/*
 * Three degrees of assignment: none, some or all assigned.
 */
package pl.welrelix.dlibra.metadata;

public enum Assignment {

	NONE_ASSIGNED,
	
	SOME_ASSIGNED,
	
	ALL_ASSIGNED
}
