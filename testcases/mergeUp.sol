# mergeUp merges rows 0 and 1 into row 2, then rows 2 and 3 into a new row 4
row
row
row
row
row a b c d e f g h i j k l m n o p q r s t

test mergeUp
