/*
 * Binary tree of a query in which leaves hold a word and inner nodes hold an operator. resolveTree
 * fills each node's topic set bottom-up from the index list, and after that contains tests a
 * topic's unique number.
 */
import java.util.BitSet;

class VMParseTree {
    private VMParseTree		m_left;
    private VMParseTree		m_right;
    private String		m_value;
    private BitSet		m_topicIndexes;
    

    public void resolveTree(VMToc vmToc, VMIndexList il) {
	if (m_left == null) resolveNode(vmToc, il);
	else {
		m_left.resolveTree(vmToc, il);
		m_right.resolveTree(vmToc, il);
		// Children are resolved first because combining reads their sets.
		combineNodes();
	}
    }

    public VMParseTree(VMParseTree left, String oper, VMParseTree right) {
	super();
	m_left  = left;
	m_right = right;
	m_value = oper;
    }

    public VMParseTree(String word) {
	this(null, word, null);
    }

    public boolean contains(int unique) {
	return m_topicIndexes.get(unique);
    }

    private void resolveNode(VMToc vmToc, VMIndexList il) {
	VMIndex		index;
	int		i;

	index = il.getIndex(m_value);
	m_topicIndexes = new BitSet(vmToc.getTopicCount());
	// A word that is not in the list matches no topic.
	if (index == null) return;
	index.resolve(vmToc);

	for (i = 0; i < index.getTotalCount(); i++)
		m_topicIndexes.set(index.getTopicAt(i).getUnique());	
    }

    private void combineNodes() {
	// The left child's BitSet is reused and changed in place. "&" keeps topics in both sets and
	// any other operator keeps topics in either, so a {1,3} and b {3,4} give {3} or {1,3,4}.
	m_topicIndexes = m_left.m_topicIndexes;
	if (m_value.equals("&")) m_topicIndexes.and(m_right.m_topicIndexes);
	else m_topicIndexes.or(m_right.m_topicIndexes);
    }

}
