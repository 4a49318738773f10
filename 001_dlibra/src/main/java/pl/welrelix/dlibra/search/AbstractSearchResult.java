package pl.welrelix.dlibra.search;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.welrelix.dlibra.metadata.Publication;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.util.DoubleKeyMap;

public abstract class AbstractSearchResult implements Comparable<AbstractSearchResult>, Serializable {
  public static final String NO_ACCESS = "NO_ACCESS";

  private float score = 0.0f;

  private String server;

  private DoubleKeyMap<RoleId, String, List<String>> attributeValues = new DoubleKeyMap<RoleId, String, List<String>>();

  private DoubleKeyMap<String, String, List<String>> attributeValuesRDF = new DoubleKeyMap<String, String, List<String>>();

  private String mimeType = null;

  private Publication root = null;

  public int compareTo(AbstractSearchResult searchResult) {
    if (searchResult == null)
      return -1;
    if (this.score > searchResult.getScore())
      return -1;
    if (this.score < searchResult.getScore())
      return 1;
    return 0;
  }

  /**
   * @return Returns the score.
   */
  public float getScore() {
    return this.score;
  }

  /**
   * @param score The score to set.
   */
  public void setScore(float score) {
    this.score = score;
  }

  public int getScaledScore() {
    return Math.round(this.score * 100);
  }

  public void setAttributeValues(RoleId roleId, String language, List<String> values) {
    attributeValues.put(roleId, language, values);
  }

  public void setAttributeValues(String rdfName, String language, List<String> values) {
      attributeValuesRDF.put(rdfName, language, values);
    }

  /**
   * Returns the values of the given role in the given language, as stored
   * in the underlying map.
   * 
   * @param roleId - role id
   * @param language - language name
   * 
   * @return
   */
  public List<String> getAttributeValues(RoleId roleId, String language) {
    return attributeValues.get(roleId, language);
  }
  
  public List<String> getAttributeValues(String rdfName, String language){
    return attributeValuesRDF.get(rdfName, language);
  }

  public String getMime() {
    return mimeType;
  }

  public void setMime(String mime) {
    if (mime == null)
      mimeType = NO_ACCESS;
    else
      mimeType = mime;
  }

  public Set<String> getAvailableLanguages() {
    Set<String> langs = new HashSet<String>();
    for (Map<String, List<String>> valuesByLanguage : attributeValues.values()) {
      langs.addAll(valuesByLanguage.keySet());
    }
    return langs;
  }
  
  public Set<String> getAvailableLanguagesRDF() {
    Set<String> langs = new HashSet<String>();
    for (Map<String, List<String>> valuesByLanguage : attributeValuesRDF.values()) {
      langs.addAll(valuesByLanguage.keySet());
    }
    return langs;
  }

  public DoubleKeyMap<String, String, List<String>> getAttributeValuesMapRDF() {
    return attributeValuesRDF;
  }

public DoubleKeyMap<RoleId, String, List<String>> getAttributeValuesMap() {
    return attributeValues;
  }

  public void setServer(String server_) {
      server = server_;
  }
  
  public String getServer() {
      return server;
  }
  
  public Publication getRoot() {
      return root;
  }

  public void setRoot(Publication root) {
      this.root = root;
  }
}
