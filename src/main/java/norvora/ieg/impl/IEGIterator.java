package norvora.ieg.impl;

import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.utility.impl.IEGLoggingUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Provides a customized iterator over script elements, backed by a stack of
 * script element iterators. Methods such as hasNext() and current() use this
 * stack, discarding exhausted iterators as they go.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class IEGIterator implements Iterator {

  private Stack<ScriptElementIterator> stack =
    new Stack<ScriptElementIterator>();

  private ScriptElement current;

  /**
   * Returns the most recently retrieved script element.
   */
  public ScriptElement current() {
    return current;
  }

  /**
   * Pops empty iterators from the stack and sets the current element.
   */
  protected void retrieveCurrent() {
    // Child iterators whose current element is null are discarded. If the stack empties, current
    // keeps its previous value.
    while (!stack.empty()) {
      if (stack.peek().current() != null) {
        current = stack.peek().current();
        break;
      }
      stack.pop();
    }
  }

  /**
   * Determines whether the iterator has a next element in itself or any child
   * iterators.
   */
  @Override
  public boolean hasNext() {

    // This pops exhausted child iterators for good, so even calling hasNext alone changes the
    // stack.
    while (!stack.empty()) {
      if (stack.peek().hasNext()) {
        return true;
      }
      stack.pop();
    }
    return false;
  }

  /**
   * Returns the next element in the iterator.
   */
  @Override
  public Object next() {
    if (hasNext()) {
      // hasNext has left an iterator with a next element on top of the stack.
      return stack.peek().next();
    }
    // Log the script details before failing.
    if (!stack.empty()) {
      IEGLoggingUtil.logIEGScriptDetails(stack.peek().getExecution());
    }
    throw new NoSuchElementException();
  }

  /**
   * The remove operation is not supported.
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * This replaces the stack by reference, and getStack exposes the live stack, so outside changes
   * affect iteration.
   */
  public void setStack(Stack<ScriptElementIterator> stack) {
    this.stack = stack;
  }

  public Stack<ScriptElementIterator> getStack() {
    return stack;
  }

  public void setCurrent(ScriptElement current) {
    this.current = current;
  }

  public ScriptElement getCurrent() {
    return current;
  }
}
