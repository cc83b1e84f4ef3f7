/**
 * Orders topics by title, using VMString.compareToIgnoreCase.
 */
class VMTopicVector extends VMSortableVector {
    public int compare( Object topic1, Object topic2 ) {
         return VMString.compareToIgnoreCase(((VMTopic)topic1).getTitle(),((VMTopic)topic2).getTitle());
    }
}
