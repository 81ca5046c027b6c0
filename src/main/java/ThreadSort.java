/*
 * Sorts a BookList in place on a background thread with randomized quicksort. Books are ordered by
 * title, author or publisher (index 0, 1 or any other value), and ties are broken with the other
 * two fields, each compared ignoring case. The static last_index keeps the last column used. The
 * two-argument constructor re-sorts on that column and marks the list changed, while the
 * three-argument one records its new column and leaves the changed flag false. After sorting, the
 * list's wake flag is set and the SWT display is woken.
 */
import java.util.Date;
import java.util.Random;

import org.eclipse.swt.widgets.Display;

/**
 * 本リストを項目ごとに整列(ソート): クイックソート
 */
public class ThreadSort extends Thread {
  /** 前回ソートした項目 */
  private static int last_index = 0;
  /** 今回ソートする項目 */
  private int index;
  private Display display;
  /** ソートする本リスト */
  private BookList list;
  /** 本リストが変化するか */
  private boolean change_value;
  /** 乱数 */
  private Random rand;
  
  /** 表示順を変更 */
  public ThreadSort(Display d, BookList b) {
    this(d, b, last_index);
    change_value = true;
  }
  /** 整列させるだけ */
  public ThreadSort(Display d, BookList b, int i) {
    display = d;
    list = b;
    index = i;
    last_index = i;
    change_value = false;
    rand = new Random(new Date().getTime());
  }
  
  /**
   * クイックソート: pivot に乱択
   */
  public void run() {
    // For an empty list this is qsort(0, -1), which does nothing.
    qsort(0, list.getLength() - 1);
    // 本のリストが更新されたことを本棚に通知
    list.setChanged(change_value);
    // DisplayThread に本のリストの更新を通知
    list.setWake(true); display.wake();
  }
  
  private void qsort(int begin, int end) {
    if(end > begin) {
      int q = part(begin, end);
      qsort(begin, q - 1);
      qsort(q + 1, end);
    }
  }
  
  private int part(int begin, int end) {
    // Picks a random pivot position in the range from begin to end inclusive. For example, begin 2
    // and end 5 give 2 + nextInt(4), which is a value from 2 to 5.
    int temp = begin + rand.nextInt(end - begin + 1);
    Book pivot = list.get(temp);
    Book b = null;
    swap(temp, end);
    temp = begin;
    // The pivot has been parked at end. Books that compare less than or equal to it are swapped
    // forward to position temp, and the final swap puts the pivot at that boundary.
    for(int i = begin; i < end; i++) {
      b = list.get(i);
      String[] str = getStrings(pivot, b);
      // 二つ文字列の比較
      if(str[1].compareToIgnoreCase(str[0]) <= 0)
        swap(temp++, i);
    }
    swap(temp, end);
    return temp;
  }
  
  /**
   * Each position is rewritten by inserting the other book there and then deleting the entry after
   * it.
   */
  private void swap(int i, int j) {
    Book a = list.get(i);
    Book b = list.get(j);
    list.insert(i, b);
    list.delete(i + 1);
    list.insert(j, a);
    list.delete(j + 1);
  }
  
  private String[] getStrings(Book a, Book b) {
    String[] str = new String[2];
    // 表示順を変数 index で切り替える
    switch(index) {
    case 0:                 // タイトル
      str[0] = a.getTitle();
      str[1] = b.getTitle();
      break;
    case 1:                 // 著者
      str[0] = a.getAuthor();
      str[1] = b.getAuthor();
      break;
    default:                // 出版社
      str[0] = a.getPublisher();
      str[1] = b.getPublisher();
      break;
    }
    // 該当項目で同一の場合にはさらに別項目で比較
    if(str[0].compareToIgnoreCase(str[1]) == 0) {
      switch(index) {
      case 0:                 // タイトル
        str[0] = a.getAuthor();
        str[1] = b.getAuthor();
        break;
      default:                // 著者，出版社
        str[0] = a.getTitle();
        str[1] = b.getTitle();
        break;
      }
    }
    // さらに同一の場合さらに別項目で比較
    if(str[0].compareToIgnoreCase(str[1]) == 0) {
      switch(index) {
      case 2:                 // 出版社
        str[0] = a.getAuthor();
        str[1] = b.getAuthor();
        break;
      default:                // タイトル，著者
        str[0] = a.getPublisher();
        str[1] = b.getPublisher();
        break;
      }
    }
    return str;
  }
}
