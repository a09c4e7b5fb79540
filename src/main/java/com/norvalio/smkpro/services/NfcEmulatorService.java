/*
 * Host card emulation service that answers reader commands with a text payload kept in the
 * ndef_data shared preferences. processCommandApdu logs each APDU as hex, then dispatches. A
 * SELECT matching the stored header and AID gets successResponse. Commands starting with 11 and a
 * second byte of 3, 0 or 1 report the block count, authenticate a sector or read one block. Any
 * other command returns the whole payload once sector 0 is authenticated, and notFoundResponse
 * otherwise. Only the block-count command loads payload and sets blockCount, and onDeactivated
 * forgets authenticated sectors.
 */
package com.norvalio.smkpro.services;

import android.content.SharedPreferences;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NfcEmulatorService extends HostApduService {
  public static final Companion companion = new Companion(null);

  public static final int blocksPerSector = 8;
  private static final String tag = NfcEmulatorService.class.getSimpleName();

  private final byte[] selectHeader = new byte[]{0, -92, 4, 0};

  // AID expected in the SELECT command
  private final byte[] aid = new byte[]{-46, 118, 0, 0, -123, 1, 1};

  private final byte[] successResponse = new byte[]{-112, 0};
  private final byte[] failureResponse = new byte[]{99, 0};
  private final byte[] notFoundResponse = new byte[]{106, -126};

  // Keys accepted by the AUTH_SECTOR command, selected by the key type byte
  private final byte[] defaultKeyA = new byte[]{-1, -1, -1, -1, -1, -1};
  private final byte[] keyB = new byte[]{-45, -9, -45, -9, -45, -9};

  /**
   * Sector numbers that passed AUTH_SECTOR; the set keeps each sector once.
   */
  private Set<Byte> authenticatedSectors = new LinkedHashSet();
  /**
   * Starts empty and is refilled from preferences only by getBlockNumber.
   */
  private String payload = "";
  /**
   * Block size in characters of payload, not in encoded bytes.
   */
  private final int blockLength = 16;
  /**
   * Stays 0 until a block-count command sets it, so readBlock rejects every index before then.
   */
  private int blockCount;

  private final boolean isSelectAid(byte[] commandApdu) {
    byte[] slicedHeader;
    // Header, length byte and AID must all be present
    if (commandApdu.length < this.aid.length + this.selectHeader.length + 1) {
      return false;
    } else {
      // Compares bytes 0 to 3 with selectHeader and bytes 5 to 11 with aid, skipping index 4; the
      // value at index 4 is never checked.
      slicedHeader = kotlin.collections.ArraysKt.sliceArray(
          commandApdu, kotlin.ranges.RangesKt.until(0, this.selectHeader.length));
      byte[] slicedAid = kotlin.collections.ArraysKt.sliceArray(
          commandApdu, kotlin.ranges.RangesKt.until(this.selectHeader.length + 1, this.selectHeader.length + 1 + this.aid.length));
      return Arrays.equals(slicedHeader, this.selectHeader) && Arrays.equals(slicedAid, this.aid);
    }
  }

  private final boolean authenticateSector(byte[] commandApdu) {
    timber.log.Timber.Forest logger = timber.log.Timber.Forest;
    logger.tag(tag).i("processAuthenticateSectorCommand");
    // Needs at least 10 bytes: the key at indexes 2 to 7, the key type at 8 and the sector at 9.
    if (commandApdu.length < 10) {
      logger.tag(tag).i("key is wrong");
      return false;
    }
    // IntRange(2, 7) is inclusive, so this yields six bytes, the same length as both stored keys.
    byte[] receivedKey = kotlin.collections.ArraysKt.sliceArray(commandApdu, new kotlin.ranges.IntRange(2, 7));
    byte type = commandApdu[8];
    byte sector = commandApdu[9];
    byte[] knownKey = null;
    // Type 0 selects defaultKeyA and 1 selects keyB; any other type leaves knownKey null, so
    // authentication fails.
    switch (type) {
      case 0:
        knownKey = defaultKeyA;
        break;
      case 1:
        knownKey = keyB;
        break;
      default:
    }

    if (knownKey != null && Arrays.equals(receivedKey, knownKey)) {
      logger.tag(tag).i("key is correct, sector " + sector + " is authenticated");
      // The sector is stored as a signed byte; adding sector 0 here is what enables the fallback
      // branch of processCommandApdu.
      authenticatedSectors.add(sector);
      return true;
    } else {
      logger.tag(tag).i("key is wrong");
      return false;
    }
  }

  private final int getBlockNumber(byte[] commandApdu) {
    timber.log.Timber.Forest logger = timber.log.Timber.Forest;
    logger.tag(tag).i("processGetBlockNumber");
    SharedPreferences preferences = this.getSharedPreferences("ndef_data", MODE_PRIVATE);

    String payload = preferences.getString("text", "Hello Reader!");
    // A null result is mapped to the same default, so payload is never null afterwards.
    if (payload == null) {
      payload = "Hello Reader!";
    }

    this.payload = payload;
    // Ceiling division by blockLength. The 13-character default gives 0 + 1 = 1 block, 33
    // characters give 2 + 1 = 3, and an empty payload gives 0.
    int blockNumbers = this.payload.length() / this.blockLength +
        (this.payload.length() % this.blockLength > 0 ? 1 : 0);

    timber.log.Timber.Tree log = timber.log.Timber.Forest.tag(tag);
    String plainText = this.payload;
    log.i("payload: " + plainText + ", size = " + plainText.length() + ", block numbers: " + blockNumbers);
    return blockNumbers;
  }

  private final byte[] readBlock(byte[] commandApdu) {

    if (commandApdu.length < 3) {
      return new byte[0];
    }
    // The index byte is signed, so raw values of 128 and up arrive negative and fail the range
    // check below.
    int blockNum = commandApdu[2];
    timber.log.Timber.Forest logger = timber.log.Timber.Forest;
    logger.tag(tag).i("processReadBlock: " + blockNum + ", original block number: " + this.blockCount);
    if (blockNum >= 0 && blockNum < this.blockCount) {
      int from = blockNum * this.blockLength;
      // The last block ends at the payload length. With 20 characters, block 0 covers 0 to 16 and
      // block 1 covers 16 to 20.
      int to = blockNum == this.blockCount - 1 ? this.payload.length() : (blockNum + 1) * this.blockLength;
      String substr = this.payload.substring(from, to);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substr, "substring(...)");
      Charset charset = kotlin.text.Charsets.UTF_8;
      // Blocks are cut by characters and then encoded as UTF-8, so a block holding non-ASCII text
      // can exceed 16 bytes.
      byte[] blockBytes = substr.getBytes(charset);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(blockBytes, "getBytes(...)");
      logger.tag(tag).i("send block: " + substr);
      return blockBytes;
    } else {
      // An out-of-range index gets an empty array rather than an error status.
      Charset charset = kotlin.text.Charsets.UTF_8;
      byte[] emptyBytes = "".getBytes(charset);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(emptyBytes, "getBytes(...)");
      return emptyBytes;
    }
  }

  @Override
  public void onDeactivated(int reason) {
    // Only authentication is reset here; payload and blockCount keep their values into the next
    // session.
    this.authenticatedSectors.clear();
  }

  @Override
  public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(commandApdu, "commandApdu");

    // Both log lines render each byte as two uppercase hex digits, separated by spaces, with no
    // limit on count.
    String hexString =
        kotlin.collections.ArraysKt.joinToString
            (commandApdu, " ",
                "",
                "",
                -1,
                "...",
                ReceivedApduFormatter.instance);
    Log.i("NfcEmulatorService", "Received APDU: " + hexString);
    timber.log.Timber.Forest logger = timber.log.Timber.Forest;

    String str = "processCommandApdu received APDU (" + commandApdu.length + " bytes): " +
        kotlin.collections.ArraysKt.joinToString(commandApdu, " ", "", "", -1, "...", ResponseApduFormatter.instance);
    logger.tag(tag).i(str);

    // If this is a SELECT command for our AID, respond SUCCESS
    if (this.isSelectAid(commandApdu)) {
      logger.tag(tag).i("Aid selected, return SUCCESS");
      return this.successResponse;
    }

    // Each command branch checks the length first, so index 1 is never read from a one-byte APDU.
    if (commandApdu.length >= 2 && commandApdu[0] == 11 && commandApdu[1] == 3) {
      logger.tag(tag).i("GET_BLOCK_NUMBER command detected");
      // get payload blocks
      this.blockCount = this.getBlockNumber(commandApdu);
      // The count is narrowed to one byte, so counts above 255 wrap; for example, 300 blocks are
      // reported as 44.
      byte[] byteArray = new byte[]{(byte) this.blockCount};
      logger.tag(tag).i("block numbers: " + this.blockCount);
      return byteArray;
    }

    if (commandApdu.length >= 2 && commandApdu[0] == 11 && commandApdu[1] == 0) {
      logger.tag(tag).i("AUTH_SECTOR command detected");
      boolean authResult = this.authenticateSector(commandApdu);
      return authResult ? this.successResponse : this.failureResponse;
    }

    if (commandApdu.length >= 2 && commandApdu[0] == 11 && commandApdu[1] == 1) {
      logger.tag(tag).i("READ_BLOCK command detected");
      return this.readBlock(commandApdu);
    }

    // Only sector 0 unlocks this branch, and it returns an empty array until a block-count command
    // has loaded payload.
    if (this.authenticatedSectors.contains((byte) 0)) {
      byte[] payloadBytes = this.payload.getBytes(kotlin.text.Charsets.UTF_8);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(payloadBytes, "getBytes(...)");
      return payloadBytes;
    }
    return this.notFoundResponse;
  }

  /**
   * Empty companion whose public constructor ignores its marker argument and delegates to the
   * private one.
   */
  public static final class Companion {
    public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {

    }
  }
}
