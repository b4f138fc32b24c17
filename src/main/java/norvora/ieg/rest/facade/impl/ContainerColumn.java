/*
 * A column that holds page items: getContainerItems returns a fresh copy on each call, so changes
 * to the returned list never reach the column, and addContainerItem is the only way to add to it.
 */
package norvora.ieg.rest.facade.impl;

import java.util.ArrayList;

public class ContainerColumn extends Column {

  private static final long serialVersionUID = -774125466943405898L;

  private final java.util.List<PageItem> containerItems =
    new ArrayList<PageItem>();

  public java.util.List<PageItem> getContainerItems() {

    final ArrayList<PageItem> arrayList = new ArrayList<PageItem>();
    arrayList.addAll(this.containerItems);
    return arrayList;
  }

  public boolean addContainerItem(PageItem containerItem) {

    return this.containerItems.add(containerItem);
  }
}
