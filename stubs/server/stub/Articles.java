// Part of the web service stand-in (see WebServiceStub): article categories, lists, search,
// reading, and the views each user logs.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Articles {
  private final WebServiceStub stub;
  /** Article ids each user has opened, by user id. */
  public final Map<Integer, Set<Integer>> logged = new HashMap<>();

  Articles(WebServiceStub stub) {
    this.stub = stub;
    stub.route("getcategoryofarticles", true, r -> WebServiceStub.ok(stub.seed.get("categories")));
    stub.route("getArticleListForCategory", true, r -> WebServiceStub.ok(
        matching(a -> a.get("CategoryId").getAsString().equals(r.query.get("categoryId")))));
    stub.route("getSearchedArticles", true, r -> {
      String words = r.query.getOrDefault("searchwords", "").toLowerCase();
      return WebServiceStub.ok(matching(a -> a.get("ArticleTitle").getAsString().toLowerCase().contains(words)
          || a.get("ArticleBody").getAsString().toLowerCase().contains(words)));
    });
    stub.route("getarticle", true, r -> {
      JsonObject article = find(r.json().get("id").getAsInt());
      return article == null ? stub.error(404, "article_search_fail") : WebServiceStub.ok(article);
    });
    stub.route("logArticle", true, r -> {
      logged.computeIfAbsent(WebServiceStub.userId(r), k -> new LinkedHashSet<>())
          .add(r.json().get("id").getAsInt());
      return WebServiceStub.information("1");
    });
  }

  interface Test {
    boolean matches(JsonObject article);
  }

  JsonArray matching(Test test) {
    JsonArray result = new JsonArray();
    for (JsonElement element : stub.seed.getAsJsonArray("articles")) {
      if (test.matches(element.getAsJsonObject())) result.add(element);
    }
    return result;
  }

  JsonObject find(int id) {
    JsonArray found = matching(a -> a.get("Id").getAsInt() == id);
    return found.size() == 0 ? null : found.get(0).getAsJsonObject().deepCopy();
  }
}
