/*
 * TreeWalker child source that casts items to BranchNode and passes them to
 * TreeChildren.branchChildren, together with the flag fixed at construction.
 */
package app.util.adapter;

import app.model.BranchNode;
import app.util.graph.TreeWalker;

class ConditionalChildrenExtractor implements TreeWalker.ChildSource {
	private final boolean flag;

	public ConditionalChildrenExtractor(boolean flag) {
		this.flag = flag;
	}

	@Override
	public Iterable childrenOf(Object item) {
		return TreeChildren.branchChildren(flag, (BranchNode) item);
	}
}
