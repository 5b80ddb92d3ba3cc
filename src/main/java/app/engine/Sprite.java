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
			} catch( Exception e2 ) {
				e2.printStackTrace();
				sprite.clearImages();
				sprite.clearImages();

				sprite.frames =  null;
				sprite.data.frameData =  null;
				sprite.data.sequenceStart =  null;
				sprite.data.frameFlags =  null;
				sprite.data.widths =  null;
				sprite.data.heights =  null;
				sprite.data.partImageIds =  null;
				sprite.data.partX =  null;
				sprite.data.partY =  null;
				sprite.data.sequenceOriginX =  null;
				sprite.data.sequenceOriginY =  null;
				sprite.data.partFlags =  null;
				sprite.data.sequenceFrames =  null;
				sprite.data.frameX =  null;
				sprite.data.frameY =  null;
				sprite.data.frameFlagsAlt =  null;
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
		final byte[] flags = new byte[2];
		data = new SpriteBuffer( this );
		final int frameCount = inputstream.read();
		data.frameData =  new byte[frameCount][];

		for( int frame = 0; frame < frameCount; frame++ ) {
			inputstream.readFully( intBytes );
			final int frameSize = ByteCodec.readInt( ( intBytes ), 0 ) + 12;
			data.frameData[frame] =  new byte[frameSize];
			inputstream.readFully( ( data.frameData[frame] ), 8, frameSize - 8 );
			ByteCodec.writeInt( frameSize - 12, ( (byte[])data.frameData[frame] ), 0 );
			ByteCodec.writeInt( 1347179589, ( (byte[])data.frameData[frame] ), 4 );
		}

		data.frameCount =  inputstream.read();
		frames =  new byte[data.frameCount][];
		data.sequenceStart =  new byte[data.frameCount];
		data.images =  new Image[data.frameCount][];
		data.widths =  new byte[data.frameCount];
		data.heights =  new byte[data.frameCount];
		data.frameFlags =  new byte[data.frameCount];

		for( int frame = 0; frame < data.frameCount; frame++ ) {
			inputstream.readFully( intBytes );

			final int frameSize = ByteCodec.readInt( intBytes, 0 );
			frames[frame] =  new byte[frameSize];
			data.frameFlags[frame] =  (byte)inputstream.read();
			final int imageCount = inputstream.read();
			data.images[frame] =  new Image[imageCount];

			int pos = 0;

			// Assembles a PNG file in memory: signature, IHDR, palette, optional tRNS, IDAT and IEND chunks
			ByteCodec.writeInt( -1991225785, ( (byte[])frames[frame] ), pos ); pos += 4;
			ByteCodec.writeInt( 218765834, ( (byte[])frames[frame] ), pos ); pos += 4;

			inputstream.readFully( frames[frame], pos, 4 ); pos += 4;
			pos += ByteCodec.writeInt( 1229472850, ( (byte[])frames[frame] ), pos );
			inputstream.readFully( frames[frame], pos, 17 ); pos += 17;

			data.widths[frame] =  (byte)ByteCodec.readInt( (byte[])frames[frame], pos - 17 );
			data.heights[frame] =  (byte)ByteCodec.readInt( (byte[])frames[frame], pos - 13 );
			data.sequenceStart[frame] =  (byte)( data.frameFlags[frame] & 63 );

			pos += ByteCodec.copy( ( (byte[])data.frameData[data.sequenceStart[frame]] ), 0, (byte[])frames[frame], pos, ( (byte[])data.frameData[data.sequenceStart[frame]] ).length );

			if( ( data.frameFlags[frame] & 64 ) != 0 ) {
				pos += ByteCodec.writeInt( 1, ( (byte[])frames[frame] ), pos );
				pos += ByteCodec.writeInt( 1951551059, ( (byte[])frames[frame] ), pos );
				( (byte[])frames[frame] )[pos++] =  0;
				pos += ByteCodec.writeInt( 1088870502, ( (byte[])frames[frame] ), pos );
			}

			inputstream.readFully( frames[frame], pos, 4 ); pos += 4;
			pos += ByteCodec.writeInt( 1229209940, ( (byte[])frames[frame] ), pos );
			inputstream.readFully( frames[frame], pos, frameSize - pos - 12 ); pos = frameSize - 12;
			pos += ByteCodec.writeInt( 0, ( (byte[])frames[frame] ), pos );
			pos += ByteCodec.writeInt( 1229278788, ( (byte[])frames[frame] ), pos );
			pos += ByteCodec.writeInt( -1371381630, ( (byte[])frames[frame] ), pos );
		}

		data.partCount =  inputstream.read();

		if( data.partCount > 0 ) {
			data.partImageIds =  new byte[data.partCount][];
			data.partX =  new short[data.partCount][];
			data.partY =  new short[data.partCount][];
			data.partFlags =  new byte[data.partCount][];
			data.sequenceWidths =  new short[data.partCount];
			data.sequenceHeights =  new short[data.partCount];
			data.sequenceOriginX =  new short[data.partCount];
			data.sequenceOriginY =  new short[data.partCount];

			for( int part = 0; part < data.partCount; part++ ) {
				final int partCount = inputstream.read();
				inputstream.readFully( flags );
				data.sequenceWidths[part] =  ByteCodec.readShort( flags, 0 );
				inputstream.readFully( flags );
				data.sequenceHeights[part] =  ByteCodec.readShort( flags, 0 );
				inputstream.readFully( flags );
				data.sequenceOriginX[part] =  ByteCodec.readShort( flags, 0 );
				inputstream.readFully( flags );
				data.sequenceOriginY[part] =  ByteCodec.readShort( flags, 0 );
				data.partImageIds[part] =  new byte[partCount];
				data.partX[part] =  new short[partCount];
				data.partY[part] =  new short[partCount];
				data.partFlags[part] =  new byte[partCount];

				for( int subPart = 0; subPart < partCount; subPart++ ) {
					data.partImageIds[part][subPart] =  (byte)inputstream.read();
					inputstream.readFully( flags );
					data.partX[part][subPart] =  ByteCodec.readShort( flags, 0 );
					inputstream.readFully( flags );
					data.partY[part][subPart] =  ByteCodec.readShort( flags, 0 );
					data.partFlags[part][subPart] =  (byte)inputstream.read();
					final int f = data.partFlags[part][subPart] & 15;
					final int imageIndex = data.partImageIds[part][subPart] & 255;

					if( ( data.images[imageIndex][f] ) == null ) {
						System.arraycopy( ( data.frameData[data.sequenceStart[imageIndex] + f] ), 0, frames[imageIndex], 33, ( data.frameData[data.sequenceStart[imageIndex] + f] ).length );
						data.images[imageIndex][f] =  Image.createImage( frames[imageIndex], 0, frames[imageIndex].length );
					}
				}
			}
		}

		data.sequenceCount =  inputstream.read();

		if( data.sequenceCount > 0 ) {
			data.sequenceFrames =  new byte[data.sequenceCount][];
			data.frameX =  new short[data.sequenceCount][];
			data.frameY =  new short[data.sequenceCount][];
			data.frameFlagsAlt =  new byte[data.sequenceCount][];
			data.sequenceX =  new short[data.sequenceCount];
			data.sequenceY =  new short[data.sequenceCount];

			for( int sequence = 0; sequence < data.sequenceCount; sequence++ ) {
				final int sequenceFrameCount = inputstream.read();
				inputstream.readFully( flags );
				data.sequenceX[sequence] =  ByteCodec.readShort( flags, 0 );
				inputstream.readFully( flags );
				data.sequenceY[sequence] =  ByteCodec.readShort( flags, 0 );
				data.sequenceFrames[sequence] =  new byte[sequenceFrameCount];
				data.frameX[sequence] =  new short[sequenceFrameCount];
				data.frameY[sequence] =  new short[sequenceFrameCount];
				data.frameFlagsAlt[sequence] =  new byte[sequenceFrameCount];

				for( int frame = 0; frame < sequenceFrameCount; frame++ ) {
					data.sequenceFrames[sequence][frame] =  (byte)inputstream.read();
					inputstream.readFully( flags );
					data.frameX[sequence][frame] =  ByteCodec.readShort( flags, 0 );
					inputstream.readFully( flags );
					data.frameY[sequence][frame] =  ByteCodec.readShort( flags, 0 );
					data.frameFlagsAlt[sequence][frame] =  (byte)inputstream.read();
				}
			}
		}

		inputstream.close();
	}

	private void initPlayState() {
		if( data.sequenceCount > 0 ) {
			state.red =  new byte[data.sequenceCount];
			state.green =  new byte[data.sequenceCount];
			state.blue =  new byte[data.sequenceCount];

			for( int sequence = 0; sequence < data.sequenceCount; sequence++ ) {
				( (byte[])state.red )[sequence] =  -2;
			}
		}
	}

	private void clearImages() {
		data.images = null;
	}

	public final int getWidth( final int sequence ) {
		return data.sequenceOriginX[sequence];
	}

	public final int getHeight( final int sequence ) {
		return data.sequenceOriginY[sequence];
	}

	public final void paint( Graphics graphics, int sequence, int x, int y, int flags ) {
		final int length = data.partImageIds[sequence].length;

		for( int p = 0; p < length; p++ ) {
			int _xPart = data.partX[sequence][p], _yPart = data.partY[sequence][p];

			if( ( flags & 0x10 ) != 0 )
				_yPart = ( ( ( data.sequenceHeights[sequence]) << 1) + getHeight(sequence) - data.partY[sequence][p]  - ( data.heights[data.partImageIds[sequence][p] & 0xFF] & 0xFF ) );

			if( ( flags & 0x20 ) != 0 )
				_xPart = ( ( ( data.sequenceWidths[sequence]) << 1) + getWidth(sequence) - data.partX[sequence][p]  - ( data.widths[data.partImageIds[sequence][p] & 0xFF] & 0xFF ) );

			final int imageIndex = data.partImageIds[sequence][p] & 255;
			final int f = data.partFlags[sequence][p] ^ flags;
			final int _y = 	y + _yPart,
					  _x =	x + _xPart,
					  _i = 	imageIndex,
					  _f = 	f & 15;
			Image image = null;


			if( mode == 2 ){
				System.arraycopy( ( data.frameData[data.sequenceStart[_i] + _f] ), 0, frames[_i], 33, ( data.frameData[data.sequenceStart[_i] + _f] ).length );
				image =  Image.createImage( frames[_i], 0, frames[_i].length );
			}
			else {
				if( mode > 2 )
					continue;
				image = data.images[_i][_f];
			}

			if( ( f & 0x30 ) == 0 )
				graphics.drawImage( image, _x, _y, 20 );
			else
				graphics.drawRegion( image, 0, 0, data.widths[_i] & 0xff, data.heights[_i] & 0xff, ( f & 0x30 ) >> 4, _x, _y, 20 );
		}
	}

	public final void animate( Graphics graphics, int sequence, int x, int y, int loops ) {
		final int play = sequence;
		final int x2 = x;
		final int y2 = y;
		final int loopCount = loops;
		int newPos = state.blue[play] & 0xff;

		if( loopCount < -1 )
			return;

		int loop = 0;

		switch( state.red[play] ) {
			case -3:
				return;
			case -2:
				state.red[play] = (byte)loopCount;
				state.blue[play] = 0;
				newPos = 0;
				break;
			default:
				break;
		}

		int currentFrame;
		boolean draw = true;

		currentFrame = state.blue[play] & 0xff;
		boolean delayPassed = false;

		if( currentFrame >= 0 && currentFrame < data.sequenceFrames[play].length ) {
			if( state.green[play] == 0 ) {
				state.green[play] = (byte)( data.frameFlagsAlt[play][currentFrame] & 15 );
			}

			if( draw)
				paint( graphics, data.sequenceFrames[play][currentFrame] & 0xff, x2 + data.frameX[play][currentFrame], y2 + data.frameY[play][currentFrame], data.frameFlagsAlt[play][currentFrame] & 0x30 );

			state.green[play]--;

			if( state.green[play] == 0 )
				delayPassed = true;
		} else {
			state.green[play] = 0;
		}

		if( delayPassed ) {
			loop = ( newPos == data.sequenceFrames[play].length - 1 ) ? 1 : 0;
			newPos = ( newPos == data.sequenceFrames[play].length - 1 ) ? 0 : newPos + 1;
			state.blue[play] = (byte)newPos;
		}

		if( loop != 0 ) {
			if( state.blue[play] == 0
					&&
				state.red[play] > 0 ) {

				state.red[play]--;
			}
		}

		if( state.red[play] == 0 )
			state.red[play] = -3;
	}

	private static Hashtable cache = new Hashtable();
	private byte mode = 1;
	private String path;
	private byte[][] frames;
	private SpriteBuffer data = null;
	private PixelBuffer state = new PixelBuffer();
}
