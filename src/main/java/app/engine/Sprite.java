package app.engine;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	public static final void removeFromCache( String fileName ) {
		if( fileName.indexOf( '/' ) != 0 )
			fileName = "/" + fileName;
		cache.remove( fileName );
	}

	public static final Sprite loadSprite( Sprite template, String fileName, boolean anchored, int scale ) {
		Sprite sprite = new Sprite();

		if( fileName.indexOf( '/' ) != 0 )
			sprite.path =  ( "/" + fileName );
		else
			sprite.path =  fileName;

		if( cache.containsKey( sprite.path ) ) {
			sprite.data =  (SpriteBuffer)cache.get( sprite.path );
			sprite.initPlayState();
		}
		else {
			DataInputStream input = null;
			try {
				sprite.readData( input = new DataInputStream( "".getClass().getResourceAsStream( sprite.path ) ) );
				sprite.initPlayState();
				cache.put( sprite.path, sprite.data );
			} catch( Exception e ) {
				e.printStackTrace();
				sprite.clearImages();

				sprite.pngBytes =  null;
				sprite.data.palettes =  null;
				sprite.data.firstPalette =  null;
				sprite.data.imageFlags =  null;
				sprite.data.widths =  null;
				sprite.data.heights =  null;
				sprite.data.partImageIds =  null;
				sprite.data.partX =  null;
				sprite.data.partY =  null;
				sprite.data.frameWidths =  null;
				sprite.data.frameHeights =  null;
				sprite.data.partFlags =  null;
				sprite.data.sequenceFrames =  null;
				sprite.data.frameX =  null;
				sprite.data.frameY =  null;
				sprite.data.sequenceFrameFlags =  null;
				sprite =  null;

				System.gc();
				Thread.yield();
			} finally {
				try {
					input.close();
				} catch( Exception e ) {
				}
			}
		}

		return sprite;
	}

	private void readData( DataInputStream inputstream ) throws IOException {
		final byte[] intBytes = new byte[4];
		final byte[] shortBytes = new byte[2];
		data = new SpriteBuffer( this );
		final int paletteCount = inputstream.read();
		data.palettes =  new byte[paletteCount][];

		for( int palette = 0; palette < paletteCount; palette++ ) {
			inputstream.readFully( intBytes );
			final int chunkSize = ByteCodec.readInt( ( intBytes ), 0 ) + 12;
			data.palettes[palette] =  new byte[chunkSize];
			inputstream.readFully( ( data.palettes[palette] ), 8, chunkSize - 8 );
			ByteCodec.writeInt( chunkSize - 12, data.palettes[palette], 0 );
			ByteCodec.writeInt( 1347179589, data.palettes[palette], 4 );
		}

		data.imageCount =  inputstream.read();
		pngBytes =  new byte[data.imageCount][];
		data.firstPalette =  new byte[data.imageCount];
		data.images =  new Image[data.imageCount][];
		data.widths =  new byte[data.imageCount];
		data.heights =  new byte[data.imageCount];
		data.imageFlags =  new byte[data.imageCount];

		for( int image = 0; image < data.imageCount; image++ ) {
			inputstream.readFully( intBytes );

			final int pngSize = ByteCodec.readInt( intBytes, 0 );
			pngBytes[image] =  new byte[pngSize];
			data.imageFlags[image] =  (byte)inputstream.read();
			final int variantCount = inputstream.read();
			data.images[image] =  new Image[variantCount];

			int pos = 0;

			// Assembles a PNG file in memory: signature, IHDR, palette, optional tRNS, IDAT and IEND chunks
			ByteCodec.writeInt( -1991225785, pngBytes[image], pos ); pos += 4;
			ByteCodec.writeInt( 218765834, pngBytes[image], pos ); pos += 4;

			inputstream.readFully( pngBytes[image], pos, 4 ); pos += 4;
			pos += ByteCodec.writeInt( 1229472850, pngBytes[image], pos );
			inputstream.readFully( pngBytes[image], pos, 17 ); pos += 17;

			data.widths[image] =  (byte)ByteCodec.readInt( pngBytes[image], pos - 17 );
			data.heights[image] =  (byte)ByteCodec.readInt( pngBytes[image], pos - 13 );
			data.firstPalette[image] =  (byte)( data.imageFlags[image] & 63 );

			pos += ByteCodec.copy( data.palettes[data.firstPalette[image]], 0, pngBytes[image], pos, data.palettes[data.firstPalette[image]].length );

			if( ( data.imageFlags[image] & 64 ) != 0 ) {
				pos += ByteCodec.writeInt( 1, pngBytes[image], pos );
				pos += ByteCodec.writeInt( 1951551059, pngBytes[image], pos );
				pngBytes[image][pos++] =  0;
				pos += ByteCodec.writeInt( 1088870502, pngBytes[image], pos );
			}

			inputstream.readFully( pngBytes[image], pos, 4 ); pos += 4;
			pos += ByteCodec.writeInt( 1229209940, pngBytes[image], pos );
			inputstream.readFully( pngBytes[image], pos, pngSize - pos - 12 ); pos = pngSize - 12;
			pos += ByteCodec.writeInt( 0, pngBytes[image], pos );
			pos += ByteCodec.writeInt( 1229278788, pngBytes[image], pos );
			pos += ByteCodec.writeInt( -1371381630, pngBytes[image], pos );
		}

		data.frameCount =  inputstream.read();

		if( data.frameCount > 0 ) {
			data.partImageIds =  new byte[data.frameCount][];
			data.partX =  new short[data.frameCount][];
			data.partY =  new short[data.frameCount][];
			data.partFlags =  new byte[data.frameCount][];
			data.frameOriginX =  new short[data.frameCount];
			data.frameOriginY =  new short[data.frameCount];
			data.frameWidths =  new short[data.frameCount];
			data.frameHeights =  new short[data.frameCount];

			for( int frame = 0; frame < data.frameCount; frame++ ) {
				final int partCount = inputstream.read();
				inputstream.readFully( shortBytes );
				data.frameOriginX[frame] =  ByteCodec.readShort( shortBytes, 0 );
				inputstream.readFully( shortBytes );
				data.frameOriginY[frame] =  ByteCodec.readShort( shortBytes, 0 );
				inputstream.readFully( shortBytes );
				data.frameWidths[frame] =  ByteCodec.readShort( shortBytes, 0 );
				inputstream.readFully( shortBytes );
				data.frameHeights[frame] =  ByteCodec.readShort( shortBytes, 0 );
				data.partImageIds[frame] =  new byte[partCount];
				data.partX[frame] =  new short[partCount];
				data.partY[frame] =  new short[partCount];
				data.partFlags[frame] =  new byte[partCount];

				for( int part = 0; part < partCount; part++ ) {
					data.partImageIds[frame][part] =  (byte)inputstream.read();
					inputstream.readFully( shortBytes );
					data.partX[frame][part] =  ByteCodec.readShort( shortBytes, 0 );
					inputstream.readFully( shortBytes );
					data.partY[frame][part] =  ByteCodec.readShort( shortBytes, 0 );
					data.partFlags[frame][part] =  (byte)inputstream.read();
					final int variant = data.partFlags[frame][part] & 15;
					final int imageIndex = data.partImageIds[frame][part] & 255;

					if( ( data.images[imageIndex][variant] ) == null ) {
						System.arraycopy( ( data.palettes[data.firstPalette[imageIndex] + variant] ), 0, pngBytes[imageIndex], 33, ( data.palettes[data.firstPalette[imageIndex] + variant] ).length );
						data.images[imageIndex][variant] =  Image.createImage( pngBytes[imageIndex], 0, pngBytes[imageIndex].length );
					}
				}
			}
		}

		data.sequenceCount =  inputstream.read();

		if( data.sequenceCount > 0 ) {
			data.sequenceFrames =  new byte[data.sequenceCount][];
			data.frameX =  new short[data.sequenceCount][];
			data.frameY =  new short[data.sequenceCount][];
			data.sequenceFrameFlags =  new byte[data.sequenceCount][];
			data.sequenceX =  new short[data.sequenceCount];
			data.sequenceY =  new short[data.sequenceCount];

			for( int sequence = 0; sequence < data.sequenceCount; sequence++ ) {
				final int sequenceFrameCount = inputstream.read();
				inputstream.readFully( shortBytes );
				data.sequenceX[sequence] =  ByteCodec.readShort( shortBytes, 0 );
				inputstream.readFully( shortBytes );
				data.sequenceY[sequence] =  ByteCodec.readShort( shortBytes, 0 );
				data.sequenceFrames[sequence] =  new byte[sequenceFrameCount];
				data.frameX[sequence] =  new short[sequenceFrameCount];
				data.frameY[sequence] =  new short[sequenceFrameCount];
				data.sequenceFrameFlags[sequence] =  new byte[sequenceFrameCount];

				for( int frame = 0; frame < sequenceFrameCount; frame++ ) {
					data.sequenceFrames[sequence][frame] =  (byte)inputstream.read();
					inputstream.readFully( shortBytes );
					data.frameX[sequence][frame] =  ByteCodec.readShort( shortBytes, 0 );
					inputstream.readFully( shortBytes );
					data.frameY[sequence][frame] =  ByteCodec.readShort( shortBytes, 0 );
					data.sequenceFrameFlags[sequence][frame] =  (byte)inputstream.read();
				}
			}
		}

		inputstream.close();
	}

	private void initPlayState() {
		if( data.sequenceCount > 0 ) {
			state.counters =  new byte[data.sequenceCount];
			state.timers =  new byte[data.sequenceCount];
			state.indices =  new byte[data.sequenceCount];

			for( int sequence = 0; sequence < data.sequenceCount; sequence++ ) {
				state.counters[sequence] =  -2;
			}
		}
	}

	private void clearImages() {
		data.images = null;
	}

	public final int getWidth( final int frame ) {
		return data.frameWidths[frame];
	}

	public final int getHeight( final int frame ) {
		return data.frameHeights[frame];
	}

	public final void paint( Graphics graphics, int frame, int x, int y, int flags ) {
		final int length = data.partImageIds[frame].length;

		for( int p = 0; p < length; p++ ) {
			int partX = data.partX[frame][p], partY = data.partY[frame][p];

			if( ( flags & 0x10 ) != 0 )
				partY = ( ( ( data.frameOriginY[frame]) << 1) + getHeight(frame) - data.partY[frame][p]  - ( data.heights[data.partImageIds[frame][p] & 0xFF] & 0xFF ) );

			if( ( flags & 0x20 ) != 0 )
				partX = ( ( ( data.frameOriginX[frame]) << 1) + getWidth(frame) - data.partX[frame][p]  - ( data.widths[data.partImageIds[frame][p] & 0xFF] & 0xFF ) );

			final int imageIndex = data.partImageIds[frame][p] & 255;
			final int drawFlags = data.partFlags[frame][p] ^ flags;
			final int drawY = 	y + partY,
					  drawX =	x + partX,
					  variant = 	drawFlags & 15;
			Image image = null;


			if( mode == 2 ){
				System.arraycopy( ( data.palettes[data.firstPalette[imageIndex] + variant] ), 0, pngBytes[imageIndex], 33, ( data.palettes[data.firstPalette[imageIndex] + variant] ).length );
				image =  Image.createImage( pngBytes[imageIndex], 0, pngBytes[imageIndex].length );
			}
			else {
				if( mode > 2 )
					continue;
				image = data.images[imageIndex][variant];
			}

			if( ( drawFlags & 0x30 ) == 0 )
				graphics.drawImage( image, drawX, drawY, Graphics.TOP | Graphics.LEFT );
			else
				graphics.drawRegion( image, 0, 0, data.widths[imageIndex] & 0xff, data.heights[imageIndex] & 0xff, ( drawFlags & 0x30 ) >> 4, drawX, drawY, Graphics.TOP | Graphics.LEFT );
		}
	}

	public final void animate( Graphics graphics, int sequence, int x, int y, int loops ) {
		int newPos = state.indices[sequence] & 0xff;

		if( loops < -1 )
			return;

		int loop = 0;

		switch( state.counters[sequence] ) {
			case -3:
				return;
			case -2:
				state.counters[sequence] = (byte)loops;
				state.indices[sequence] = 0;
				newPos = 0;
				break;
			default:
				break;
		}

		int currentFrame;

		currentFrame = state.indices[sequence] & 0xff;
		boolean delayPassed = false;

		if( currentFrame >= 0 && currentFrame < data.sequenceFrames[sequence].length ) {
			if( state.timers[sequence] == 0 ) {
				state.timers[sequence] = (byte)( data.sequenceFrameFlags[sequence][currentFrame] & 15 );
			}

			paint( graphics, data.sequenceFrames[sequence][currentFrame] & 0xff, x + data.frameX[sequence][currentFrame], y + data.frameY[sequence][currentFrame], data.sequenceFrameFlags[sequence][currentFrame] & 0x30 );

			state.timers[sequence]--;

			if( state.timers[sequence] == 0 )
				delayPassed = true;
		} else {
			state.timers[sequence] = 0;
		}

		if( delayPassed ) {
			loop = ( newPos == data.sequenceFrames[sequence].length - 1 ) ? 1 : 0;
			newPos = ( newPos == data.sequenceFrames[sequence].length - 1 ) ? 0 : newPos + 1;
			state.indices[sequence] = (byte)newPos;
		}

		if( loop != 0 ) {
			if( state.indices[sequence] == 0
					&&
				state.counters[sequence] > 0 ) {

				state.counters[sequence]--;
			}
		}

		if( state.counters[sequence] == 0 )
			state.counters[sequence] = -3;
	}

	private static Hashtable cache = new Hashtable();
	private byte mode = 1;
	private String path;
	private byte[][] pngBytes;
	private SpriteBuffer data = null;
	private SpriteState state = new SpriteState();
}
