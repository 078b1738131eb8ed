// Part of the web service stand-in (see WebServiceStub): article categories, lists, search,
// reading, and the views each user logs.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Articles {
  private final WebServiceStub stub;
  /** Article ids each user has opened, by user id. */
  public final Map<Integer, Set<Integer>> logged = new HashMap<>();
  /** Article ids each user has bookmarked, by user id. */
  public final Map<Integer, Set<Integer>> bookmarks = new HashMap<>();
  static final int BOOKMARK_PAGE_SIZE = 10;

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
      return article == null ? stub.error(404, "article_search_fail") : WebServiceStub.ok(forUser(article, r));
    });
    stub.route("getfeaturedarticlelist", true, r -> WebServiceStub.ok(
        forUser(matching(a -> a.get("Featured").getAsBoolean()), r)));
    stub.route("gethomearticlelist", true, r -> {
      List<JsonElement> sorted = new ArrayList<>();
      matching(a -> true).forEach(sorted::add);
      sorted.sort(Comparator.comparing((JsonElement a) ->
          a.getAsJsonObject().get("ArticlePublishDate").getAsString()).reversed());
      JsonArray latest = new JsonArray();
      sorted.forEach(latest::add);
      return WebServiceStub.ok(forUser(latest, r));
    });
    stub.route("bookmarkArticle", true, r -> {
      int id = r.intParam("articleId");
      if (find(id) == null) return stub.error(404, "article_search_fail");
      Set<Integer> marked = bookmarksOf(r);
      if (!marked.remove(id)) marked.add(id);
      JsonObject answer = new JsonObject();
      answer.addProperty("Successful", true);
      return WebServiceStub.ok(answer);
    });
    // The parameter is a page number; an unknown session is answered with 400.
    stub.route("getBookmarkedArticles", 400, r -> {
      List<Integer> marked = new ArrayList<>(bookmarksOf(r));
      int page = r.intParam("Id");
      int from = Math.min((page - 1) * BOOKMARK_PAGE_SIZE, marked.size());
      int to = Math.min(from + BOOKMARK_PAGE_SIZE, marked.size());
      JsonArray records = new JsonArray();
      for (int id : marked.subList(from, to)) {
        JsonObject record = new JsonObject();
        record.addProperty("ArticleId", id);
        record.add("ArticleTitle", find(id).get("ArticleTitle"));
        record.addProperty("isBookmarked", true);
        records.add(record);
      }
      JsonObject answer = new JsonObject();
      answer.addProperty("IsPaginationCompleted", to >= marked.size());
      answer.add("RecordList", records);
      return WebServiceStub.ok(answer);
    });
    stub.route("logArticle", true, r -> {
      logged.computeIfAbsent(WebServiceStub.userId(r), k -> new LinkedHashSet<>())
          .add(r.json().get("id").getAsInt());
      return WebServiceStub.information("1");
    });
  }

  Set<Integer> bookmarksOf(WebServiceStub.Request r) {
    return bookmarks.computeIfAbsent(WebServiceStub.userId(r), k -> new LinkedHashSet<>());
  }

  /** The user's bookmark state and the image's full address, as the app shows them. */
  JsonObject forUser(JsonObject article, WebServiceStub.Request r) {
    article.addProperty("IsArticleBookmarked", bookmarksOf(r).contains(article.get("Id").getAsInt()));
    article.addProperty("ArticleImage", stub.baseUrl() + article.get("ArticleImage").getAsString());
    return article;
  }

  JsonArray forUser(JsonArray articles, WebServiceStub.Request r) {
    JsonArray answer = new JsonArray();
    for (JsonElement article : articles) answer.add(forUser(article.getAsJsonObject().deepCopy(), r));
    return answer;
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
