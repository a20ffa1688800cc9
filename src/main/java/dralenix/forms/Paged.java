/*
 * Abstract contract whose eight members are all abstract: subclasses supply page movement, bounds
 * checks, and the current page's text, object, index and total.
 */
package dralenix.forms;

/**
 * The pages PagedDisplayTextForm walks through.
 */
public abstract class Paged
{
	public abstract boolean next();

	public abstract boolean prev();

	public abstract boolean hasNext();

	public abstract boolean hasPrev();

	public abstract String getCurrentPageContent();

	public abstract Object getCurrentObject();

	public abstract int getTotalPage();

	public abstract int getCurrentPage();
}
