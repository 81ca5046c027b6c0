/*
 * Filters a book list on a background thread: each book in main_list is inserted into new_list
 * only when every space-separated term in the search string occurs, ignoring case, in its title,
 * author, publisher, year or comment. Progress is reported per book through the ProgressInfo,
 * whose timer brackets the whole scan. When the scan ends, new_list is flagged through setChanged
 * and setWake, and the SWT display is woken so its thread can pick up the result.
 */
import java.util.StringTokenizer;

import org.eclipse.swt.widgets.Display;

public class ThreadSearch extends Thread {
  private Display display;
  private BookList main_list;
  private BookList new_list;
  private String string;
  private ProgressInfo p_info;
  
  public ThreadSearch(Display d, BookList m, BookList l,
                      String s, ProgressInfo info) {
    display = d;
    main_list = m;
    new_list = l;
    string = s;
    p_info = info;
  }
  
  public void run() {
    p_info.startTimer();
    int end = main_list.getLength();
    for(int loop = 0; loop < end; loop++) {
      p_info.setProgress(loop + 1);
      boolean add_this_book = true;
      Book temp = main_list.get(loop);
      // A fresh tokenizer is needed for each book because the previous one is used up. An empty
      // search string yields no tokens, so every book is added.
      StringTokenizer strtok = new StringTokenizer(string, " ");
      // 複数の条件で検索
      while(strtok.hasMoreTokens()) {
        String s = strtok.nextToken();
        // Each term must hit at least one field, and the first term that hits none rejects the
        // book.
        if(!(findString(temp.getTitle(), s) || findString(temp.getAuthor(), s) ||
             findString(temp.getPublisher(), s) || findString(temp.getYear(), s) ||
             findString(temp.getComment(), s))) {
          add_this_book = false;
          break;
        }
      }
      if(add_this_book)
        new_list.insert(temp);
    }
    new_list.setChanged(false);
    new_list.setWake(true);
    display.wake();
    p_info.setProgress(0);
    p_info.stopTimer();
  }
  
  /**
   * Slides d along s and compares each window ignoring case. For example, s "Java" and d "av" give
   * stop 3 and a match at offset 1. An empty d matches at offset 0.
   */
  private boolean findString(String s, String d) {
    int s_length = s.length();
    int d_length = d.length();
    if(s_length - d_length < 0) return false;
    int stop = s_length - d_length + 1;
    for(int loop = 0; loop < stop; loop++) {
      if(s.regionMatches(true, loop, d, 0, d_length))
        return true;
    }
    return false;
  }
}
