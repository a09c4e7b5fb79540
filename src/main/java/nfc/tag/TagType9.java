/*
 * Tag variant whose only change from BasicTag is a block count of nine.
 */
package nfc.tag;

public class TagType9
  extends BasicTag
{
  TagType9(TagHost tagHost)
  {
    super(tagHost);
    this.blockCount = 9;
  }
}
