# findFirstInRow finds the first of three equal items in row 2
row a
row
row b c c c f g h k

test findFirstInRow 2 c
findResult 1
