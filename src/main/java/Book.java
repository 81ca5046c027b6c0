/**
 * One book of the list. Year and comment start empty, so a book made from the three main fields
 * saves them as empty lines.
 */
public class Book
{
	private String title;
	private String author;
	private String publisher;
	private String year;
	private String comment;

	public Book( String t, String a, String p )
	{
		title = t;
		author = a;
		publisher = p;
		year = "";
		comment = "";
	}

	public String getTitle() { return title; }
	public String getAuthor() { return author; }
	public String getPublisher() { return publisher; }
	public String getYear() { return year; }
	public String getComment() { return comment; }

	public void setTitle( String s ) { title = s; }
	public void setAuthor( String s ) { author = s; }
	public void setPublisher( String s ) { publisher = s; }
	public void setYear( String s ) { year = s; }
	public void setComment( String s ) { comment = s; }
}
