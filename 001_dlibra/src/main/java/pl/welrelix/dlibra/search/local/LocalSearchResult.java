/*
 * Wraps the edition given at construction as a local search result and exposes it through a
 * getter.
 */
package pl.welrelix.dlibra.search.local;

import pl.welrelix.dlibra.metadata.Edition;
import pl.welrelix.dlibra.search.AbstractSearchResult;

public class LocalSearchResult extends AbstractSearchResult {
	private static final long serialVersionUID = -8220722347142400003L;

	private Edition edition = null;

	public LocalSearchResult(Edition edi) {
		edition = edi;
	}

	public Edition getEdition() {
		return edition;
	}
}
