#!/usr/bin/env python3
"""Makes the packed resource parts /RP<n>.rp that the game loads (layout: ResourceArchive).

Run from anywhere:  python3 tools/make_resources.py
The string tables are packed verbatim from tools/text/RP<n>.txt; the art is blank placeholder
PNGs of the sizes the drawing code needs, the tunes are silent MIDI files, the animations are
skeletons with one frame a sequence, save the sequences whose frames and times the code reads,
and the font is a width table drawn with the system font. The .rp files are written to
src/main/resources.
"""
import os
import struct
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TEXT = os.path.join(ROOT, 'tools', 'text')
OUT = os.path.join(ROOT, 'src', 'main', 'resources')


# ---- PNG -----------------------------------------------------------------------------------

def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


# The 13 colours SpriteImage.loadVariant replaces with the team colours, in its order.
TEAM_COLOURS = [0xFFFFFF, 0x224128, 0x23452A, 0x72967C, 0x905B00, 0xB86F00, 0xE6A40E,
                0xF9BF34, 0xFDCD6F, 0x132E20, 0x254B3D, 0x46A66A, 0xA8A83B]


def png(w, h, colour=None, palette=None):
    """An 8-bit indexed PNG, every pixel index 0. Without a colour, entry 0 is transparent
    (tRNS); with one, the image is that flat colour. palette replaces the palette entries."""
    pal = palette if palette else [colour if colour is not None else 0]
    plte = b''.join(struct.pack('>I', c)[1:] for c in pal)
    raw = (b'\0' * (w + 1)) * h
    out = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
    out += chunk(b'PLTE', plte)
    if colour is None:
        out += chunk(b'tRNS', b'\0')
    return out + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


def team_png(w, h):
    """A blank image whose palette holds the recoloured entries once each."""
    return png(w, h, palette=TEAM_COLOURS)


# ---- MIDI ----------------------------------------------------------------------------------

# Format 0, one track, 96 ticks a quarter note; the track is a rest of one quarter note.
SILENT_MIDI = (b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
               + b'MTrk' + struct.pack('>I', 4) + b'\x60\xff\x2f\x00')


# ---- animations (SpriteAnimation.loadResource, big-endian) -----------------------------------

def anim(frames, sequences=16, rows=None, layers=None, size=None, times=None, moves=None):
    """frames: per image frame, its clip rects (x, y, w, h); rect 0 is the whole image and is
    never cut, so pieces would start at rect 1. times maps a sequence to its frames' durations
    (10 ms units); every other sequence gets one frame of 100 ms. No frame has pieces. moves maps
    a sequence to the pixels its last frame is moved to the left."""
    fw, fh = size if size else frames[0][0][2:]
    rows = fw if rows is None else rows
    layers = fh if layers is None else layers
    times = times or {}
    moves = moves or {}
    out = struct.pack('>b', len(frames))
    for rects in frames:
        out += struct.pack('>h', 8 * len(rects))
        for r in rects:
            out += struct.pack('>hhhh', *r)
    out += struct.pack('>h', sequences)
    for s in range(sequences):
        durations = times.get(s, [10])
        out += struct.pack('>hhh', len(durations), rows, layers)
        # segments, frame width, frame height, duration (10 ms units), x move, y move
        for i, d in enumerate(durations):
            last = i == len(durations) - 1
            out += struct.pack('>hhhhhh', 0, fw, fh, d, -moves.get(s, 0) if last and i else 0, 0)
    return out


def sprite(w, h, **kw):
    return anim([[(0, 0, w, h)]], **kw)


# ---- font 5120 (Parent.onOpen, read little-endian) ------------------------------------------

# Width of each byte 0x20..0x7E in the system font (SansSerif 12, the emulator's medium font).
# The advance stored is one less, as the text renderer adds 1 pixel between glyphs. Other
# bytes get 0 and draw nothing: the system font has no box or arrow glyphs for 0xB2..0xB4.
WIDTHS = [4, 5, 5, 10, 8, 11, 10, 3, 5, 5, 6, 10, 4, 4, 4, 4,
          8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 4, 4, 10, 10, 10, 6,
          13, 8, 8, 8, 9, 8, 7, 9, 9, 3, 3, 7, 6, 10, 9, 9,
          8, 9, 8, 8, 7, 9, 8, 11, 7, 7, 9, 5, 4, 5, 10, 6,
          6, 8, 8, 7, 8, 8, 4, 8, 8, 3, 3, 7, 3, 11, 8, 8,
          8, 8, 5, 7, 5, 8, 6, 9, 6, 6, 5, 8, 4, 8, 10]


def font():
    # height 12, flags 0: no glyph strip, glyphs come from the system font
    adv = bytearray(256)
    for i, w in enumerate(WIDTHS):
        adv[0x20 + i] = w - 1
    return bytes([12, 0]) + bytes(adv)


# ---- string tables (ScreenManager.loadStrings) ----------------------------------------------

def table(part, count):
    data = open(os.path.join(TEXT, 'RP%d.txt' % part), 'rb').read()
    lines = data.split(b'\n')
    entries = lines[:lines.index(b'#')]
    assert all(0x20 <= b < 0x7F for b in data.replace(b'\n', b'')), part
    assert b'\r' not in data and all(entries), 'part %d: no CR, no empty entry' % part
    assert len(entries) == count, 'part %d has %d entries, not %d' % (part, len(entries), count)
    return data


# ---- the container (ResourceArchive.parseHeader) ---------------------------------------------

def pack(part, entries):
    wide = any(len(e) > 0xFFFF for e in entries)
    head = struct.pack('>BH', 1 if wide else 0, len(entries))
    head += b''.join(struct.pack('>I' if wide else '>H', len(e)) for e in entries)
    head += b'\0' * len(entries)          # tags, read by nothing
    body = b''.join(entries)
    with open(os.path.join(OUT, 'RP%d.rp' % part), 'wb') as f:
        f.write(head + struct.pack('>i', len(body)) + body)


PLAYER = (32, 48)


def main():
    p = png(*PLAYER)
    pack(1, [png(120, 60), png(120, 60), png(240, 297, colour=0x990000), png(240, 12)])
    pack(3, [SILENT_MIDI] * 3)
    pack(5, [font()])
    pack(6, [table(6, 72)])
    pack(7, [png(1, 1), team_png(32, 32)])
    pack(9, [table(9, 143)])
    pack(10, [table(10, 12)])
    pack(11, [table(11, 12)])
    pack(18, [table(18, 39)])
    # 19456, the batsman: his side steps (sequences 10 and 11) move him a step across the crease;
    # his shots 1 to 9 meet the ball on the frames GameScene.initTargets lists, reached at the
    # times it gives (frame 1 of shot 1 at 0.100 s, frame 2 at 0.250 s, frame 3 at 0.450 s);
    # 19457, the bowler: the ball leaves his hand at frame 12 of the run-up (sequence 0);
    # 19458, the fielder: the throw back waits for frame 1 of the dive (sequence 5);
    # 19461, the runners: a run (sequences 2 and 3) lasts longer than the 3.3 s it takes to cross,
    # since ScrollCursor.tick puts a runner back at his start when it ends
    shots = {1: [10, 15, 20, 10, 10], 2: [10, 15, 10, 10], 3: [10, 15, 20, 10, 10],
             4: [10, 15, 20, 10], 5: [10, 15, 20, 10], 6: [15, 20, 10], 7: [15, 5],
             8: [20, 15, 15, 10], 9: [10, 15, 10, 10], 10: [10, 10], 11: [10, 10]}
    pack(19, [sprite(*PLAYER, times=shots, moves={10: 16, 11: -16}),
              sprite(*PLAYER, times={0: [10] * 13}),
              sprite(*PLAYER, times={5: [10, 10]})]
         + [sprite(*PLAYER)] * 2 + [sprite(*PLAYER, times={2: [400], 3: [400]})]
         + [team_png(*PLAYER)] * 6)
    # 20480, the pitch marker: it locks where it stands when its sequence 0 ends, so that
    # sequence gives the bowler 5 s to aim;
    # 20482 (image 20486), the stumps: short enough that their foot stays above the crease line
    pack(20, [sprite(*PLAYER, times={0: [500]}), sprite(*PLAYER), sprite(12, 24), sprite(*PLAYER)]
         + [p] * 2 + [png(12, 24), p])
    pack(21, [sprite(*PLAYER), p])
    pack(22, [sprite(*PLAYER, times={2: [10] * 16}), p, png(100, 100)])
    # the menu backdrop is a flat mid grey, so the menu's black, white and dark brown text reads
    pack(23, [png(210, 102), png(240, 297, colour=0x808080), png(210, 102)])
    pack(24, [png(30, 47)] * 2)
    pack(25, [sprite(*PLAYER), p, team_png(40, 60), team_png(40, 60), png(20, 30)])
    # field board: image frame 0 also holds the mini-map inset as rect 1; the sequences carry
    # the board's width and height
    board = anim([[(0, 0, 80, 70), (0, 0, 80, 70)], [(0, 0, 16, 16)], [(0, 0, 16, 16)]],
                 rows=686, layers=400, size=(686, 400))
    pack(26, [board, png(80, 70), png(16, 16), png(16, 16), png(64, 64)])
    pack(27, [png(100, 58)] * 2)
    pack(28, [png(100, 60)])
    pack(29, [png(160, 16)])                   # ten 16x16 key cells
    pack(30, [png(60, 20)])
    pack(31, [png(100, 20)] * 2)
    pack(33, [table(33, 4)])
    pack(34, [png(20, 20)])
    pack(35, [png(20, 20)])
    pack(36, [table(36, 3)])
    pack(37, [png(100, 60)])
    pack(38, [png(100, 60)])


if __name__ == '__main__':
    main()
