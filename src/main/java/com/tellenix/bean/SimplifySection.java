/*
 * Maps numeric ids to names. A section keeps its own id and name and holds SimplifyItem entries in
 * a map, so find can turn an id string into an item name. Ids arrive as ints and are stored as
 * strings.
 */
package com.tellenix.bean;

import java.util.HashMap;
import java.util.Map;

public class SimplifySection extends God {
  private String id;
  private String name;

  public SimplifySection(int id, String name) {
    this.name = name;
    this.id = String.valueOf(id);
  }

  public String getId() {
    return id;
  }

  /**
   * Example: name A and id 5 give "  name : idA -- 5".
   */
  @Override
  public String toString(){
    return "  name : id" + name +" -- "+ id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public static class SimplifyItem {
    private String id;
    private String name;

    public SimplifyItem(int id, String name) {
      this.id = String.valueOf(id);
      this.name = name;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getName() {
      return name;
    }

    @Override
    public String toString(){
      return "name " + name  + "id " + id;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  private Map<String, SimplifyItem> mSimplifyItem = new HashMap<>();

  /**
   * Stores the item under the caller's key, which need not equal s.getId(). A repeated key
   * replaces the earlier item.
   */
  public void addSimplifyItem(String k, SimplifyItem s) {
    mSimplifyItem.put(k, s);
  }

  /**
   * Returns the empty string rather than null when no item is stored under the key.
   */
  public String find(String id) {

    SimplifyItem s = mSimplifyItem.get(id);
    return s != null ? s.getName() : "";
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
