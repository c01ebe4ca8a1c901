/*
 * TreeWalker child source that casts each item to TreeNode and returns TreeChildren.nodeChildren
 * for it. Any other item type throws ClassCastException.
 */
package app.util.adapter;

import app.model.TreeNode;
import app.util.graph.TreeWalker;

class ChildrenExtractor implements TreeWalker.ChildSource {
	/**
	 * Holds no state, so this one instance can be shared.
	 */
	public static final ChildrenExtractor INSTANCE = new ChildrenExtractor();

	public ChildrenExtractor() {}

	@Override
	public Iterable childrenOf(Object item) {
		return TreeChildren.nodeChildren((TreeNode) item);
	}
}
